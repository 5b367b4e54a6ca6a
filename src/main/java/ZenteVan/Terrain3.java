/*
 * Inverts Terrain2's bowl shifted 2π in z, plus rings centered at z=0 where x>0 and at z=-4π
 * otherwise.
 */
package ZenteVan;

public class Terrain3 extends Terrain2
{
    public Terrain3(Plane plane)
    {
        super(plane);
    }
    
    public double getY(double x, double z)
    {
        double p=4*Math.PI;
        double zs=x>0 ? z : z+p;
        
        return -60+1.5*Math.cos(Math.sqrt(x*x+zs*zs)/2)-super.getY(x, z+p/2);
    }
}
