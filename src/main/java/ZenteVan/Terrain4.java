/*
 * Like Terrain3, but lowered to -90 and subtracting Terrain2 a second time with z+2π and x
 * swapped.
 */
package ZenteVan;

public class Terrain4 extends Terrain2
{
    public Terrain4(Plane plane)
    {
        super(plane);
    }
    
    public double getY(double x, double z)
    {
        double p=4*Math.PI;
        double zs=x>0 ? z : z+p;
        
        return -90+1.5*Math.cos(Math.sqrt(x*x+zs*zs)/2)-super.getY(x, z+p/2)-super.getY(z+p/2, x);
    }
}
