/*
 * A radial ripple: -25 at the center and -35 at radius 10π.
 */
package ZenteVan;

public class Terrain5 extends Terrain
{
    public Terrain5(Plane plane)
    {
        super(plane);
    }
    
    public double getY(double x, double z)
    {
        return 5*Math.cos(Math.sqrt(x*x+z*z)/10)-30;
    }
}
