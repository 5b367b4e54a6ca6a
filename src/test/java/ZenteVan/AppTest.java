/*
 * Tests that drive a live App window and check the scene, the map, the ball's physics and the
 * controls. Each test gets a fresh App and closes it afterwards. Tests find toggle buttons by
 * walking the component tree, click map cells with synthetic mouse events and move scrollbars by
 * firing adjustment events. They read private fields by reflection and paint the map into an image
 * to read its pixels. Physics tests call goRutine by hand inside a synchronized block on the ball.
 */
package ZenteVan;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.Transform3D;
import javax.swing.JToggleButton;
import javax.vecmath.Point3f;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the real window under a display (Xvfb), as the README's test command does. Physics steps
 * are taken while holding the ball's lock, which keeps its own thread still.
 */
public class AppTest {
	/**
	 * Replaced by start before each test and disposed by close after it, so no window or ball
	 * state carries over between tests.
	 */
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

	/**
	 * Depth-first and in component order, so a component that matches and is also a container is
	 * both added and searched; the terrain-button test relies on this order to pair buttons with
	 * classes by index.
	 */
	static <T> List<T> find(Container c, Class<T> type, List<T> out) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) out.add(type.cast(k));
			if (k instanceof Container) find((Container) k, type, out);
		}
		return out;
	}

	List<JToggleButton> buttons() {
		return find(app.getContentPane(), JToggleButton.class, new ArrayList<>());
	}

	JToggleButton button(String text) {
		for (JToggleButton b : buttons())
			if (b.getText().equals(text)) return b;
		// A missing label fails the test, with the label as the message.
		throw new AssertionError(text);
	}

	/** Clicks the middle of the map's cell for grid point (x, z). */
	void clickCell(int x, int z) {
		// The plane is split into terrain width + 1 columns; for example, a 400 px plane over a
		// 99-wide grid gives 4 px cells, so grid x 25 is clicked at round(25.5 * 4) = 102.
		double w = app.plane.getWidth() / (app.terrain.getWidth() + 1.0), h = app.plane.getHeight() / (app.terrain.getHeight() + 1.0);
		app.plane.dispatchEvent(new MouseEvent(app.plane, MouseEvent.MOUSE_CLICKED, 0, 0,
			(int) Math.round((x + 0.5) * w), (int) Math.round((z + 0.5) * h), 1, false));
	}

	static void slide(Scrollbar s, int value, boolean adjusting) {
		// AWT's programmatic setValue fires no adjustment listeners, so the event is sent by hand;
		// the adjusting flag says whether the drag is still going on.
		s.setValue(value);
		s.dispatchEvent(new AdjustmentEvent(s, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value, adjusting));
	}

	/**
	 * getDeclaredField searches only the object's runtime class, not its superclasses.
	 */
	static Object field(Object o, String name) throws ReflectiveOperationException {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	BufferedImage map() {
		BufferedImage img = new BufferedImage(app.plane.getWidth(), app.plane.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		// The white fill makes pixels the plane leaves unpainted read with green 255.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		app.plane.paint(g);
		return img;
	}

	/** Smallest and largest green inside the map's black frame. */
	int[] greenRange() {
		BufferedImage img = map();
		// Starts at the widest inverted range, so the first pixel sets both bounds.
		int[] r = {255, 0};
		// Starting at 1 and stopping one short of each edge skips the one-pixel frame.
		for (int x = 1; x < img.getWidth() - 1; x++)
			for (int y = 1; y < img.getHeight() - 1; y++) {
				// Shifts the green byte down and masks it, e.g. 0x00FF00 gives 255.
				int green = img.getRGB(x, y) >> 8 & 0xff;
				r[0] = Math.min(r[0], green);
				r[1] = Math.max(r[1], green);
			}
		return r;
	}

	@Test
	public void startBuildsSceneMapAndButtons() {
		assertEquals(Terrain.class, app.terrain.getClass());
		assertTrue(app.terrain.isLive());
		// The centre pixel must show some green and no red.
		int centre = map().getRGB(app.plane.getWidth() / 2, app.plane.getHeight() / 2);
		assertTrue((centre >> 8 & 0xff) > 0);
		assertEquals(0, centre >> 16 & 0xff);
		assertEquals(9, buttons().size());
	}

	@Test
	public void mapRunsFromBrightGreenToBlackAndDrawsFlatTerrain() {
		// The default terrain uses the whole green scale, while flat terrain paints every cell at
		// 255.
		assertArrayEquals(new int[]{0, 255}, greenRange());
		button("Rovina").doClick();
		assertArrayEquals(new int[]{255, 255}, greenRange());
	}

	@Test
	public void clickOnMapDropsBallAtSliderHeight() {
		synchronized (app.ball) {
			app.dropHeight.setValue(40);
			clickCell(25, 70);
			Point3f p = app.terrain.getPoint(25, 70);
			assertTrue(app.ball.isVisible());
			assertEquals(p.getX(), app.ball.getX(), 0);
			assertEquals(p.getZ(), app.ball.getZ(), 0);
			double high = app.ball.getDeltaY();
			app.dropHeight.setValue(90);
			clickCell(25, 70);
			// Raising the slider by 50 units, from 40 to 90, lowers the drop height by 0.5, i.e.
			// 0.01 per unit; at the maximum the ball starts on the surface.
			assertEquals(0.5, high - app.ball.getDeltaY(), 1e-6);
			app.dropHeight.setValue(app.dropHeight.getMaximum());
			clickCell(25, 70);
			assertEquals(0, app.ball.getDeltaY(), 0.05);
		}
	}

	@Test
	public void ballRollsDownTheSlopeAndHidesOffTheGrid() throws InterruptedException {
		button("Šikmina").doClick();
		clickCell(30, 50);
		// Polls for up to 500 × 10 ms = 5 s while the ball's own thread rolls it.
		for (int i = 0; i < 500 && app.ball.isVisible(); i++) Thread.sleep(10);
		assertFalse(app.ball.isVisible());
		// The ball left over the low-x edge, beyond grid point (0, 0).
		assertTrue(app.ball.getX() < app.terrain.getPoint(0, 0).getX());
	}

	@Test
	public void droppedBallFallsAndBouncesOffTheSurface() {
		button("Rovina").doClick();
		synchronized (app.ball) {
			app.dropHeight.setValue(70);
			clickCell(50, 50);
			// Steps until the ball is within 0.01 of the surface, capped at 10000 steps.
			for (int i = 0; i < 10000 && app.ball.getDeltaY() > 0.01; i++) app.ball.goRutine(0.1);
			assertEquals(0, app.ball.getDeltaY(), 0.01);
			// After 2000 more steps the bounce must have lifted it above 0.1.
			for (int i = 0; i < 2000; i++) app.ball.goRutine(0.1);
			assertTrue(app.ball.getDeltaY() > 0.1);

			// Put on the surface, it rests 3 s; on the lower Pahorkatina it then falls only 0.13.
			app.dropHeight.setValue(app.dropHeight.getMaximum());
			clickCell(50, 50);
			for (int i = 0; i < 30000; i++) app.ball.goRutine(0.1);
			button("Pahorkatina").doClick();
			double top = 0;
			for (int i = 0; i < 10000; i++, top = Math.max(top, app.ball.getDeltaY())) app.ball.goRutine(0.1);
			assertTrue(top < 0.3);

			// Off a slope, the bounce keeps the speed and mirrors the velocity about the normal.
			button("Šikmina").doClick();
			app.dropHeight.setValue(70);
			clickCell(50, 50);
			double[] before = app.ball.v;
			// Keeps the velocity from the last step before the vertical component turns upward,
			// i.e. the velocity just before the bounce.
			for (int i = 0; i < 10000 && app.ball.v[1] <= 0; i++) {
				before = app.ball.v;
				app.ball.goRutine(0.1);
			}
			// change = v - before; a mirror about the normal changes only the normal component, so
			// change is parallel to n and their x/y ratios match.
			double[] change = app.ball.add(app.ball.v, app.ball.mul(-1, before)), n = app.ball.getNormal(app.ball.getX(), app.ball.getZ());
			assertEquals(app.ball.getLength(before), app.ball.getLength(app.ball.v), 1e-2);
			assertEquals(n[0] / n[1], change[0] / change[1], 1e-3);
		}
	}

	/** Distance rolled towards -x on the slope in 0.3 s from grid point (80, 50). */
	double roll() {
		synchronized (app.ball) {
			clickCell(80, 50);
			float x = app.ball.getX();
			for (int i = 0; i < 3000; i++) app.ball.goRutine(0.1);
			return x - app.ball.getX();
		}
	}

	@Test
	public void dampingSliderMakesTheBallKeepLessSpeed() {
		button("Šikmina").doClick();
		double free = roll();
		slide(app.attenuation, 100, false);
		// A damping value of 100 must cut the distance rolled to less than half of the undamped
		// run.
		assertTrue(roll() < free / 2);
	}

	@Test
	public void iterationSliderRecoloursItselfAndReachesTheBall() throws ReflectiveOperationException {
		// Dominant channel: red below 100, blue at 100, green above.
		int[][] cases = {{1, 16}, {100, 0}, {999, 8}};
		for (int[] c : cases) {
			slide(app.iterationCount, c[0], false);
			int rgb = app.iterationCount.getBackground().getRGB();
			int top = rgb >> c[1] & 0xff;
			for (int shift = 0; shift <= 16; shift += 8)
				if (shift != c[1]) assertTrue(top > (rgb >> shift & 0xff));
			assertEquals(c[0], field(app.ball, "iterationCount"));
		}
	}

	void assertTurnedBy(double degrees) {
		Transform3D now = new Transform3D(), want = new Transform3D();
		app.objSpin.getTransform(now);
		want.rotY(Math.toRadians(degrees));
		// Compares the two matrices element by element within 1e-9.
		assertTrue(want.epsilonEquals(now, 1e-9));
	}

	@Test
	public void angleSliderTurnsSceneAndRecentresWhenDragEnds() {
		// While the drag goes on, the scene turns and the range stays put; on release, the range
		// is re-centred 180 either side of the value. A later -60 reads back as 300, one full turn
		// higher, with range 120 to 480.
		slide(app.angle, 90, true);
		assertTurnedBy(-90);
		assertEquals(0, app.angle.getMinimum());
		slide(app.angle, 90, false);
		assertEquals(-90, app.angle.getMinimum());
		assertEquals(270, app.angle.getMaximum());
		slide(app.angle, -60, false);
		assertEquals(300, app.angle.getValue());
		assertEquals(120, app.angle.getMinimum());
		assertEquals(480, app.angle.getMaximum());
		assertTurnedBy(120);
	}

	@Test
	public void eachTerrainButtonPutsItsTerrainIntoWindowMapAndBall() throws ReflectiveOperationException {
		Class<?>[] classes = {Terrain.class, Terrain2.class, Terrain3.class, Terrain4.class, Terrain5.class,
			Terrain6.class, Terrain7.class, Terrain8.class, Terrain9.class};
		List<JToggleButton> buttons = buttons();
		for (int i = 0; i < classes.length; i++) {
			// Clicking a button must detach the old terrain and hand the same new instance to the
			// window, the plane and the ball.
			Terrain old = app.terrain;
			buttons.get(i).doClick();
			assertEquals(classes[i], app.terrain.getClass());
			assertTrue(app.terrain.isLive());
			assertFalse(old.isLive());
			assertSame(app.terrain, field(app.plane, "terrain"));
			assertSame(app.terrain, field(app.ball, "terrain"));
		}
	}

	@Test
	public void deriveGivesWorldSlopeThroughPivotingSolve() {
		// Default terrain: y = (10 sin(g/15-2) + 5 cos(h/15-2)) * 0.75 - 30 on grid units g = 50x/0.75,
		// h = 50z/0.75; at x = 0 (or z = 0) the fitted system has a zero pivot and rows must swap.
		Terrain t = app.terrain;
		// The cosine cases belong to the x wave and the sine cases to the z wave. A coordinate of
		// 0.3 gives grid units 50 · 0.3 / 0.75 = 20, hence the 20/15 - 2 phase.
		assertEquals(0.5 * Math.cos(-2), t.derive(0.01, 0, 0, 0.3), 1e-4);
		assertEquals(-0.25 * Math.sin(-2), t.derive(0.01, 2, 0.3, 0), 1e-4);
		assertEquals(0.5 * Math.cos(20 / 15.0 - 2), t.derive(0.01, 0, 0.3, 0), 1e-4);
		assertEquals(-0.25 * Math.sin(20 / 15.0 - 2), t.derive(0.01, 2, 0, 0.3), 1e-4);
	}
}
