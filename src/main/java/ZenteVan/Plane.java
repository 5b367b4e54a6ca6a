package ZenteVan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A panel that draws a top-down height map of the terrain with a red marker for the ball and turns
 * mouse clicks into terrain grid indices for InsertBall. setTerrain renders the map once into a
 * cached image; paint only copies that image and adds the marker.
 */
public class Plane extends JPanel implements MouseListener {
	private Terrain terrain;
	private InsertBall insertBall;
	private Ball ball;
	private BufferedImage bi;

	public Plane(InsertBall insertBall) {
		this.insertBall = insertBall;
		addMouseListener(this);
	}

	public void setBall(Ball ball) {
		this.ball = ball;
	}

	public void setTerrain(Terrain t) {
		terrain = t;
		// The image is at least 150 pixels per side, so it still exists before layout has given
		// the panel a size.
		bi = new BufferedImage(Math.max(150, getWidth()), Math.max(150, getHeight()), BufferedImage.TYPE_4BYTE_ABGR);
		Graphics g = bi.getGraphics();

		float
			min = Float.MAX_VALUE,
			max = -Float.MAX_VALUE;
		for (int x=0; x<terrain.getWidth(); x++)
			for (int z=0; z<terrain.getHeight(); z++) {
				float p = terrain.getPoint(x, z).getY();
				if (min > p) min = p;
				if (max < p) max = p;
			}
		// A flat terrain would divide by zero below, so the range is widened to 1 and every cell
		// is drawn full green.
		if (max == min) max = min + 1;

		// Each grid cell is width / (grid width + 1) pixels wide; the image is drawn at the panel
		// size at the time of the call.
		double
				mulX = getWidth() / (terrain.getWidth() + 1F),
				mulZ = getHeight() / (terrain.getHeight() + 1F);

		for (int x = 0; x < terrain.getWidth(); x++) {
			for (int z = 0; z < terrain.getHeight(); z++) {
				// Lower points are brighter; min gives green 1 and max gives 0.
				g.setColor(new Color(0, 1f - (terrain.getPoint(x, z).getY() - min) / (max - min), 0));
				g.fillRect((int) (x * mulX), (int) (z * mulZ), (int) (mulX+1), (int) (mulZ+1));
			}
		}

		g.setColor(Color.BLACK);
		g.drawRect(0, 0, getWidth()-1, getHeight()-1);
	}

	@Override
	public void paint(Graphics g) {
		if(terrain == null) return;
		double	mulX = getWidth() / (terrain.getWidth() + 1F),
				mulZ = getHeight() / (terrain.getHeight() + 1F);

		g.drawImage(bi, 0, 0, null);

		// korekce posunutí terénu (v Canvas3D)
		if (ball != null && ball.isVisible()) {
			g.setColor(Color.RED);
			// Maps the ball's world position to a grid column: x = 0 gives the centre column, and
			// with a grid width of 50 and size 1, x = 0.5 gives column 37.5.
			g.fillRect(
				(int) ((terrain.getWidth() / 2 + ball.getX() * terrain.getWidth() / (2.0 * terrain.getSize())) * mulX) - 1,
				(int) ((terrain.getWidth() / 2 + ball.getZ() * terrain.getWidth() / (2.0 * terrain.getSize())) * mulZ) - 1,
				(int) mulX + 2, (int) mulZ + 2
			);
		}
	}

	@Override public void mousePressed(MouseEvent e) { }
	@Override public void mouseReleased(MouseEvent e) { }
	@Override public void mouseEntered(MouseEvent e) { }
	@Override public void mouseExited(MouseEvent e) { }

	@Override
	public void mouseClicked(MouseEvent e) {
		double
			mulX = getWidth() / (terrain.getWidth() + 1F),
			mulZ = getHeight() / (terrain.getHeight() + 1F);
		// Dividing the pixel by the cell size gives the grid index; for example a 150-pixel panel
		// with a grid width of 49 has 3-pixel cells, so a click at x = 75 gives column 25.
		insertBall.insert((int) (e.getX() / mulX), (int) (e.getY() / mulZ));
	}
}
