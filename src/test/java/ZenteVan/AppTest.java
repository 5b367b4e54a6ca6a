package ZenteVan;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs the real window under a display (Xvfb), as the README's test command does. */
public class AppTest {
	App app;

	@Before
	public void start() {
		app = new App();
	}

	@After
	public void close() {
		app.ball.setVisible(false);
		app.dispose();
	}

	static <T> List<T> find(Container c, Class<T> type, List<T> out) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) out.add(type.cast(k));
			if (k instanceof Container) find((Container) k, type, out);
		}
		return out;
	}

	BufferedImage map() {
		BufferedImage img = new BufferedImage(app.plane.getWidth(), app.plane.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		app.plane.paint(g);
		return img;
	}

	JToggleButton button(String text) {
		for (JToggleButton b : find(app.getContentPane(), JToggleButton.class, new ArrayList<>()))
			if (b.getText().equals(text)) return b;
		throw new AssertionError(text);
	}

	/** Smallest and largest green inside the map's black frame. */
	int[] greenRange() {
		BufferedImage img = map();
		int[] r = {255, 0};
		for (int x = 1; x < img.getWidth() - 1; x++)
			for (int y = 1; y < img.getHeight() - 1; y++) {
				int green = img.getRGB(x, y) >> 8 & 0xff;
				r[0] = Math.min(r[0], green);
				r[1] = Math.max(r[1], green);
			}
		return r;
	}

	@Test
	public void mapRunsFromBrightGreenToBlackAndDrawsFlatTerrain() {
		assertArrayEquals(new int[]{0, 255}, greenRange());
		button("Rovina").doClick();
		assertArrayEquals(new int[]{255, 255}, greenRange());
	}

	@Test
	public void startBuildsSceneMapAndButtons() {
		assertEquals(Terrain.class, app.terrain.getClass());
		assertTrue(app.terrain.isLive());
		int centre = map().getRGB(app.plane.getWidth() / 2, app.plane.getHeight() / 2);
		assertTrue((centre >> 8 & 0xff) > 0);
		assertEquals(0, centre >> 16 & 0xff);
		assertEquals(9, find(app.getContentPane(), JToggleButton.class, new ArrayList<>()).size());
	}
}
