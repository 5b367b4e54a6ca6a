/*
 * Turns a height function into a colored 3D mesh and estimates its slopes. The constructor calls
 * generate(), which samples getY through getPoint on a 101 by 101 grid, builds two quad layers
 * that face opposite ways, adds normals and repaints the plane. Subclasses reshape the terrain by
 * overriding getY alone, which both generate and derive read.
 */
package ZenteVan;

import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;

import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

public class Terrain extends Shape3D
{
    /**
     * Only used to repaint after generate().
     */
    private Plane plane;
    
    /** Generates terrain. */
    public Terrain(Plane plane)
    {
        this.plane=plane;
        generate();
    }
    
    /** Returns width of the terrain. */
    public int getWidth()
    {
        return 100;
    }
    
    /** Returns height of the terrain. */
    public int getHeight()
    {
        return 100;
    }
    
    /** Returns size of the terrain. */
    public double getSize()
    {
        return 0.75;
    }
    
    /** Returns point y = getY(x, z) in the terrain. */
    public Point3f getPoint(int x, int z)
    {
        // Centers grid indices 0..100 on 50 and scales by getSize()/50, so x=0 maps to -0.75 and
        // x=100 to 0.75; the height uses the same scale.
        return new Point3f((float)((x-50)*getSize()/50), (float)(getY(x-50, z-50)*getSize()/50), (float)((z-50)*getSize()/50));
    }
    
    /** Returns y coordinate defining shape of the terrain. */
    public double getY(double x, double z)
    {
        // At x=z=30 the sine is 0 and the cosine 1, giving 5*0.75-30=-26.25 grid units.
        return (10*Math.sin(x/15-2) + 5*Math.cos(z/15-2))*getSize()-30;
    }
    
    /** Creates terrain geometry. */
    public void generate()
    {
        // Without clearing, a second call would add a mesh on top of the old one.
        super.removeAllGeometries();
        
        // Four vertices per cell and 100*100 cells give 40000 entries per layer.
        Point3f[][] points=new Point3f[2][4*getHeight()*getWidth()];
        Color3f[][] colors=new Color3f[2][4*getHeight()*getWidth()];
        
        for(int i=0; i<getWidth(); i++)
        {
            int base=4*getHeight()*i;
            for(int j=0; j<getHeight(); j++)
            {
                points [0][4*j  +base]=getPoint(i  , j+1);
                points [0][4*j+1+base]=getPoint(i+1, j+1);
                points [0][4*j+2+base]=getPoint(i+1, j  );
                points [0][4*j+3+base]=getPoint(i  , j  );
                
                for(int k=0; k<4; k++)
                {
                    colors[0][4*j+k+base]=new Color3f(0, 0.6f, 0);
                    colors[1][4*j+k+base]=new Color3f(0.6f, 0.6f, 0.6f);
                }
                
                // Reverse winding, so this grey layer faces away from the green one.
                points [1][4*j  +base]=getPoint(i  ,j  );
                points [1][4*j+1+base]=getPoint(i+1,j  );
                points [1][4*j+2+base]=getPoint(i+1,j+1);
                points [1][4*j+3+base]=getPoint(i  ,j+1);
            }
        }
        
        for(int x=0; x<2; x++)
        {
            GeometryInfo gi=new GeometryInfo(GeometryInfo.QUAD_ARRAY);
            gi.setCoordinates(points[x]);
            gi.setColors(colors[x]);
            
            NormalGenerator ng=new NormalGenerator();
            // Edges meeting at more than 30 degrees keep separate normals.
            ng.setCreaseAngle(Math.toRadians(30));
            ng.generateNormals(gi);
            
            addGeometry(gi.getGeometryArray());
        }
        
        plane.repaint();
    }
    
    /** Calculates derivative at point x, z. by selects the axis: 0 for x, 2 for z; 1 returns the scaled height. */
    public double derive(double d, int by, double x, double z)
    {
        // Back to the centered grid units getY takes; d stays in grid units.
        x=x*50/getSize();
        z=z*50/getSize();
        
        Matrix m;
        switch(by)
        {
            default: return  0;
            
            case 1: return  getY(x, z)*getSize()/50;
            
            case 0:
                // Fits a*t²+b*t+c through the heights at x-d, x and x+d, reads getValue(0) and
                // getValue(1) as a and b, and returns the slope 2ax+b; both axes share one scale,
                // so the slope also holds in world units.
                m=new Matrix(3);
                m.setLeft(0, 0, (x-d)*(x-d)); m.setLeft(1, 0, (x-d)); m.setLeft(2, 0, 1);
                m.setLeft(0, 1, x*x);         m.setLeft(1, 1, x);     m.setLeft(2, 1, 1);
                m.setLeft(0, 2, (x+d)*(x+d)); m.setLeft(1, 2, (x+d)); m.setLeft(2, 2, 1);
                m.setRight(0,  getY(x-d, z)); m.setRight(1,  getY(x, z)); m.setRight(2,  getY(x+d, z));
                m.solve();
                return 2*m.getValue(0)*x+m.getValue(1);
                
            // Same fit along z with x held fixed.
            case 2:
                m=new Matrix(3);
                m.setLeft(0, 0, (z-d)*(z-d)); m.setLeft(1, 0, (z-d)); m.setLeft(2, 0, 1);
                m.setLeft(0, 1, z*z);         m.setLeft(1, 1, z);     m.setLeft(2, 1, 1);
                m.setLeft(0, 2, (z+d)*(z+d)); m.setLeft(1, 2, (z+d)); m.setLeft(2, 2, 1);
                m.setRight(0,  getY(x, z-d)); m.setRight(1,  getY(x, z)); m.setRight(2,  getY(x, z+d));
                m.solve();
                return 2*m.getValue(0)*z+m.getValue(1);
        }
    }
}
