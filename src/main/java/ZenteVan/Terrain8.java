/*
 * Tilts along z only: -30 at z=-50, rising to -10 at z=50.
 */
package ZenteVan;

public class Terrain8 extends Terrain
{
    public Terrain8(Plane plane)
    {
        super(plane);
    }
    
    public double getY(double x, double z)
    {
        return z/5-30+10;
    }
}
