/*
 * A bowl lowest at the center: (0,0) gives -100+55=-45, and a corner gives about -22.
 */
package ZenteVan;

public class Terrain2 extends Terrain
{
    public Terrain2(Plane plane)
    {
        super(plane);
    }
    
    public double getY(double x, double z)
    {
        return -100*Math.cos(x/getHeight())*Math.cos(z/getHeight())+55;
    }
}
