/*
 * Builds a Swing window with a Java 3D view of a terrain and a ball, plus a height-map panel and
 * sliders that control the simulation. Clicking the height map calls insert, which drops the ball
 * above the clicked terrain point at the height chosen on the vertical slider. The other sliders
 * reach adjustmentValueChanged, which passes attenuation and iteration count to the ball or
 * rotates the shared objSpin group. setTerrain and remakeTerrain swap the terrain branch under
 * objSpin, which relies on the capabilities that createSceneGraph sets before the graph goes live.
 */
package ZenteVan;

import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import info.clearthought.layout.TableLayout;

public class App extends JFrame implements InsertBall, AdjustmentListener, WindowListener {

	/**
	 * Vertical value 0 is the top, and insert uses (maximum - value) / 100, so the drop height
	 * runs from 1.0 at the top down to 0 at the initial value 100; angle starts at 180, which
	 * means no rotation.
	 */
	Scrollbar
		dropHeight = new Scrollbar(Scrollbar.VERTICAL, 100, 0,0,100),
		angle = new Scrollbar(Scrollbar.HORIZONTAL, 180, 0,0,360),
		attenuation = new Scrollbar(Scrollbar.HORIZONTAL, 0,0,0,100),
		iterationCount = new Scrollbar(Scrollbar.HORIZONTAL, 100,0,1,1000);

	Canvas3D canvas3D;
	SimpleUniverse simpleU;
	BranchGroup objRoot, terrainGroup;
	TransformGroup objSpin = new TransformGroup();
	/**
	 * The plane receives this frame as its click target, and the Ball constructor registers the
	 * ball with the plane.
	 */
	Plane plane = new Plane(this);
	Ball ball = new Ball(plane);
	Terrain terrain = new Terrain(plane);

	public App() {
		setTitle("pohyb kuličky po terénu - Jan Novák - semestrální práce z X02F2P");
		this.addWindowListener(this);
		GraphicsConfiguration config = SimpleUniverse.getPreferredConfiguration();
		canvas3D = new Canvas3D(config);
		// The scene must be built and compiled before it is added to the universe, because
		// capabilities cannot be set once it is live.
		BranchGroup scene = createSceneGraph();

		simpleU = new SimpleUniverse(canvas3D);
		simpleU.getViewingPlatform().setNominalViewingTransform();
		simpleU.addBranchGraph(scene);

		plane.setTerrain(terrain);
		// The canvas spans rows 0-8 and the angle slider sits under it.
		setLayout(new TableLayout(new double[][]{
			{TableLayout.FILL, 5, TableLayout.PREFERRED, 150, 5},
			{TableLayout.PREFERRED, TableLayout.PREFERRED, 150, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}
		}));
		// Constraints read column, row, end column, end row, so the canvas fills column 0 from row
		// 0 through row 8.
		add(canvas3D, "0,0,0,8");
		add(new JLabel("<html><h3>Umístit kuličku</h3></html>"), "2,0,3,0");
		add(new JLabel("<html><div style=\"text-indent: 20px;\">Nastavte pozici nad terénam a klikněte na pozici na mapě.</div></html>"), "2,1,3,1");
		add(dropHeight, "2,2,F,F");
		add(plane, "3,2,F,F");
		add(angle, "0,9,F,F");
		add(new JLabel("<html><h3>Útlum</h3></html>"), "2,3,3,3");
		add(attenuation, "2,4,3,4");
		add(new JLabel("<html><h3>Počet iterací (1-1000)</h3></html>"), "2,5,3,5");
		add(iterationCount, "2,6,3,6");
		add(new JLabel("<html><h3>Volba terénu</h3></html>"), "2,7,3,7");
		add(new JScrollPane(new TerrainChoicer(this)), "2,8,3,9");
		attenuation.addAdjustmentListener(this);
		// Called before the listener is added so the initial value of 100 is already coloured.
		setIterationCountColor();
		iterationCount.addAdjustmentListener(this);
		angle.addAdjustmentListener(this);
		ball.setTerrain(terrain);
		pack();
		setSize(800, 700);
		setLocationRelativeTo(null);
		setVisible(true);
		// Repeated after setVisible because Plane.setTerrain sizes its scale from the panel's
		// current width and height; before layout these are 0, so no cells get drawn.
		plane.setTerrain(terrain);
	}

	public void setTerrain(Terrain t) {
		terrain = t;
		remakeTerrain();
	}

	public void remakeTerrain() {
		terrain.generate();
		// Detaching needs ALLOW_DETACH, which is set on every terrainGroup, including the
		// replacement created here, so later swaps keep working.
		terrainGroup.detach();
		objRoot.removeChild(terrainGroup);
		terrainGroup = new BranchGroup();
		terrainGroup.setCapability(BranchGroup.ALLOW_DETACH);
		Appearance aa = new Appearance();
		aa.setMaterial(new Material(new Color3f(Color.GRAY), new Color3f(Color.BLACK), new Color3f(Color.GRAY), new Color3f(Color.BLACK), 0f));
		terrain.setAppearance(aa);
		terrainGroup.addChild(terrain);
		// Adding a child to the live objSpin works only because ALLOW_CHILDREN_EXTEND was set in
		// createSceneGraph.
		objSpin.addChild(terrainGroup);
		plane.setTerrain(terrain);
		ball.setTerrain(terrain);
		canvas3D.repaint();
		plane.repaint();
	}

	public BranchGroup createSceneGraph() {
		objRoot = new BranchGroup();

		// These capabilities let the angle slider write the transform and remakeTerrain add and
		// remove children after compile; without them Java 3D throws CapabilityNotSetException.
		objSpin.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		objSpin.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		objSpin.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		objSpin.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		objRoot.setCapability(BranchGroup.ALLOW_DETACH);
		Appearance aa = new Appearance();
		aa.setMaterial(new Material(new Color3f(Color.GRAY), new Color3f(Color.BLACK), new Color3f(Color.GRAY), new Color3f(Color.BLACK), 0f));

		terrain.setAppearance(aa);
		terrainGroup = new BranchGroup();
		terrainGroup.setCapability(BranchGroup.ALLOW_DETACH);
		terrainGroup.addChild(terrain);
		objSpin.addChild(terrainGroup);
		objSpin.addChild(ball.getBranchGroup());

		DirectionalLight dirLight = new DirectionalLight(true, new Color3f(1f,1f,1f), new Vector3f(-1,-1,-1));
		dirLight.setCapability(DirectionalLight.ALLOW_STATE_WRITE);
		dirLight.setInfluencingBounds(new BoundingSphere(new Point3d(10,10,10), 100.0));
		objRoot.addChild(dirLight);

		AmbientLight lightA = new AmbientLight(new Color3f(0.3f,0.3f,0.3f));
		lightA.setCapability(AmbientLight.ALLOW_STATE_WRITE);
		lightA.setInfluencingBounds(new BoundingSphere(new Point3d(0,0,0), 100.0));
		objRoot.addChild(lightA);

		objRoot.addChild(objSpin);
		objRoot.compile();
		return objRoot;
	}

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(
			UIManager.getSystemLookAndFeelClassName());
		}catch (Exception e) {
			e.printStackTrace();
		}
		new App();
	}

	@Override
	public void insert(int x, int z) {
		if(!ball.isVisible()) {
			ball.setVisible(true);
		}
		// Example: slider value 40 places the ball 0.6 units above the terrain point's Y.
		ball.setPosition(terrain.getPoint(x,z).getX(), (dropHeight.getMaximum() - dropHeight.getValue()) / 100f + terrain.getPoint(x,z).getY(), terrain.getPoint(x,z).getZ());
	}

	/**
	 * Below 100 the colour fades from red to blue, exactly 100 is blue, and above it fades to
	 * green at 1000; for example 50 gives (0.5, 0, 0.5) and 550 gives (0, 0.5, 0.5).
	 */
	private void setIterationCountColor() {
		float i = iterationCount.getValue();
		Color c = i < 100
			? new Color(1 - i / 100, 0, i / 100)
			: i == 100
				? Color.BLUE
				: new Color(0, (i-100) / 900, 1 - (i-100) / 900);
		Color b = getBackground();
		// Averaging with the frame background tones the colour down.
		c = new Color((b.getRed() + c.getRed()) / 2, (b.getGreen() + c.getGreen()) / 2, (b.getBlue() + c.getBlue()) / 2);

		iterationCount.setBackground(c);
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		if(e.getSource().equals(attenuation)) {
			// The range 0 to 100 maps to 0 to 0.01; for example 50 gives 0.005.
			ball.setAttenuation(attenuation.getValue() / Math.pow(10, 4));
		}
		if(e.getSource().equals(iterationCount)) {
			setIterationCountColor();
			ball.setIterationCount(iterationCount.getValue());
		}
		if(e.getSource().equals(angle)) {
			// The listener is removed so that the following setMinimum, setMaximum and setValue
			// calls do not re-enter this handler.
			angle.removeAdjustmentListener(this);
			int a = angle.getValue();
			if (!e.getValueIsAdjusting()) {
				// When a drag ends, the value is wrapped into 0 to 359 and the range is re-centred
				// ±180 around it, so rotation can continue past the ends; for example 500 becomes
				// 140 with range -40 to 320, and -30 becomes 330.
				int a2 = (a + 360) % 360;
				angle.setMinimum(a2 - 180);
				angle.setMaximum(a2 + 180);
				angle.setValue(a2);
			}
			angle.addAdjustmentListener(this);
			Transform3D t3d = new Transform3D();
			// The unwrapped value is used because a and a2 differ by a multiple of 360 and so give
			// the same rotation; for example 180 gives no rotation and 270 gives a quarter turn.
			t3d.rotY(Math.PI * (a-180) / 180d);
			objSpin.setTransform(t3d);
		}
	}

	public void windowOpened(WindowEvent e) {
		plane.repaint();
	}

	public void windowClosing(WindowEvent e) {
		// Exiting the JVM also stops the ball's update thread, which loops forever.
		System.exit(0);
	}

	public void windowClosed(WindowEvent e) {	}
	public void windowIconified(WindowEvent e) {	}
	public void windowDeiconified(WindowEvent e) {	}
	public void windowActivated(WindowEvent e) {	}
	public void windowDeactivated(WindowEvent e) {	}
}
