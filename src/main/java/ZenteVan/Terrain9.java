/*
 * Sums random hills and dips onto a base of -30. The list is filled on the first getY call, which
 * comes from generate() inside the superclass constructor. It is then reused, so the mesh and
 * later slope queries see one surface.
 */
package ZenteVan;

import java.util.LinkedList;
import java.util.Random;

public class Terrain9 extends Terrain
{
    private LinkedList<Hill> data;
    
    public Terrain9(Plane plane)
    {
        super(plane);
    }
    
    public double getY(double x, double z)
    {
        if(data==null)
        {
            data=new LinkedList<Hill>();
            
            Random rnd=new Random();
            
            // Between 0 and 63 hills; with none, the terrain is flat at -30.
            for(int i=0, count=Math.abs(rnd.nextInt()%64); i<count; i++)
            {
                data.add(new Hill());
            }
        }
        
        double out=0;
        for(Hill h : data)
        {
            out+=h.getY(x, z);
        }
        return out-40+10;
    }
    
    class Hill
    {
        private double x;
        private double z;
        private double r;
        private double h;
        
        public Hill()
        {
            Random rnd=new Random();
            x=rnd.nextDouble()*100-50;
            z=rnd.nextDouble()*100-50;
            r=rnd.nextDouble()*30;
            h=rnd.nextDouble()*10-5;
        }
        
        public double getY(double x, double z)
        {
            double r2=Math.sqrt((this.x-x)*(this.x-x)+(this.z-z)*(this.z-z));
            // With r=10 and h=4, distance 6 gives sqrt(100-36)*4/10=3.2; a negative h digs a dip,
            // and r=0 never passes this test.
            if(r2<r)
                return Math.sqrt(r*r-r2*r2)*h/r;
            return 0;
        }
    }
}
