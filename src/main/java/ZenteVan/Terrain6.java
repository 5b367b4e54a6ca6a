/*
 * A flat plane at height -30 for every x and z.
 */
package ZenteVan;

public class Terrain6 extends Terrain
{
    public Terrain6(Plane plane)
    {
        super(plane);
    }
    
    public double getY(double x, double z)
    {
        return -30;
    }
}
