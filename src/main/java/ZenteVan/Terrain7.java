/*
 * Tilts along x only: -30 at x=-50, rising to -10 at x=50.
 */
package ZenteVan;

public class Terrain7 extends Terrain
{
    public Terrain7(Plane plane)
    {
        super(plane);
    }
    
    public double getY(double x, double z)
    {
        return x/5-30+10;
    }
}
