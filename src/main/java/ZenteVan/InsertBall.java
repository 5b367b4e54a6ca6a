package ZenteVan;

/**
 * Rozhraní, které oznamuje kliknutí na pozici
 */
public interface InsertBall {
	/**
	 * (x, z) are grid indices computed from the map click.
	 */
	public void insert(int x, int z);
}
