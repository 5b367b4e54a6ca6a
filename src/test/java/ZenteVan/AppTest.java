package ZenteVan;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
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
		app.plane.paint(img.getGraphics());
		return img;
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
