package ZenteVan;

import com.sun.j3d.utils.geometry.Sphere;

import java.awt.Color;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

/**
 * Ball physics on its own thread. Every WAIT ms, the elapsed time is simulated in iterationCount
 * equal sub-steps.
 */
public class Ball implements Runnable {

	private static final long WAIT = 10; // dt vláken v ms
	/**
	 * Clearance above the terrain beyond which the ball counts as flying.
	 */
	private static final double LIMIT = 0.025 * 1.5; // výška nad terénem, od které kulička letí

	private TransformGroup t = new TransformGroup();
	private BranchGroup root = new BranchGroup();
	private Sphere sphere = new Sphere(0.025f);
	private boolean visible = false;
	/**
	 * Started in the constructor and loops forever.
	 */
	private Thread thread = new Thread(this);
	private Terrain terrain;
	private Plane plane;
	private double attenuation = 0;
	private int iterationCount = 100;
	
	double[] position = new double[3]; // pozice
	double[] v = new double[3]; // rychlost
	long time = System.currentTimeMillis(); // čas prvního výpočtu
	double step = 0.01;
	boolean fly = false;
	private int stav; // 0 - po zemi, 1 - prolézá se do země, 2 - letitko nad zemí

	public Ball(Plane plane) {
		this.plane = plane;
		plane.setBall(this);
		root.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		root.setCapability(BranchGroup.ALLOW_DETACH);
		t.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		t.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		t.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		t.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		root.addChild(t);

		Appearance aa = new Appearance();
		aa.setMaterial(new Material(new Color3f(Color.GRAY), new Color3f(Color.BLACK), new Color3f(Color.GRAY), new Color3f(Color.BLACK), 0f));
		sphere.setAppearance(aa);

		thread.start();
	}

	public synchronized void setAttenuation(double attenuation) {
		this.attenuation = attenuation;
	}

	public synchronized void setIterationCount(int iterationCount) {
		this.iterationCount = iterationCount;
	}

	public synchronized void setTerrain(Terrain terrain) {
		this.terrain = terrain;
	}

	public BranchGroup getBranchGroup() {
		return root;
	}

	public synchronized void setPosition(float x, float y, float z) {
		// y is lowered by LIMIT. A drop from slider value 100 therefore starts LIMIT below the
		// surface and rolls (stav 0).
		position = new double[]{x, y - LIMIT, z};
		fly = getDeltaY() > LIMIT;
		stav = fly ? 2 : 0;
		// Velocity and clock are reset so the first step does not integrate the time spent hidden.
		v[2] = v[1] = v[0] = 0;
		time = System.currentTimeMillis();

		show();
		this.setVisible(true);
	}

	private void show() {
		Transform3D t3d = new Transform3D();
		// Lifted by the sphere radius, so the sphere rests on the point instead of being centred
		// on it.
		t3d.setTranslation(new Vector3f((float) position[0], (float) position[1] + 0.025f, (float) position[2]));
		t.setTransform(t3d);

		if (plane!=null) plane.repaint();
	}

	public synchronized void setVisible(boolean visible) {
		if (this.visible == visible) return;
		this.visible = visible;
		if (visible) {
			// A fresh sphere each time in a detachable group. t has children write/extend, so this
			// works while live.
			BranchGroup bg = new BranchGroup();
			bg.setCapability(BranchGroup.ALLOW_DETACH);
			bg.addChild(sphere = new Sphere(0.025f));
			t.addChild(bg);
		} else
			t.removeAllChildren();
		
		if (plane!=null) plane.repaint();
	}

	public boolean isVisible() {
		return visible;
	}

	public float getX() {
		return (float) position[0];
	}

	public float getZ() {
		return (float) position[2];
	}

	public double getDeltaY() {
		return getDeltaY(position[0], position[1], position[2]);
	}

	public double getDeltaY(double x, double y, double z) {
		// World x, z are scaled by 50 / getSize() for Terrain.getY, and the height is scaled back
		// by getSize() / 50.
		return y -  terrain.getY(x * 50 / terrain.getSize(), z * 50 / terrain.getSize()) * terrain.getSize() / 50.0;
	}
	
	/**
	 * vynásobí skalárem vektor
	 *
	 * @param mul - skalár
	 * @param vector - vektor
	 * @return
	 */
	public double[] mul(double mul, double[] vector) {
		return new double[]{mul * vector[0], mul * vector[1], mul * vector[2]};
	}

	/**
	 * skalární součin dvou vektorů
	 *
	 * @param a - vektor 1
	 * @param b - vektor 2
	 * @return 
	 */
	public double scalarMul(double[] a, double[] b) {
		double out = 0;
		for (int i = 0; i < a.length; i++)
			out += a[i] * b[i];
		return out;
	}

	/**
	 * součet 2 vektorů
	 *
	 * @param a
	 * @param b
	 * @return
	 */
	public double[] add(double[] a, double[] b) {
		double[] out = new double[a.length];
		for (int i = 0; i < a.length; i++)
			out[i] = a[i] + b[i];
		return out;
	}

	/**
	 * zjistí velikost vektoru
	 * 
	 * @param a
	 * @return 
	 */
	public double getLength(double[] a) {
		double out = 0;
		for (int i = 0; i < a.length; i++)
			out += a[i] * a[i];
		return Math.sqrt(out);
	}

	/**
	 * určí vektor rychlosti po odrazu
	 * @return
	 */
	public double[] reflex() {
		double[] v1 = getVectorOne(v);
		double[] n1 = getNormal(position[0], position[2]);
		// Computes v̂ − 2(v̂·n)n, then rescales it to the old speed |v|. v must be non-zero,
		// because getVectorOne divides by its length.
		return mul(getLength(v), getVectorOne(add(mul(2 * scalarMul(mul(-1, v1), n1), n1), v1)));
	}

	/**
	 * jednotkový vektor daného vektoru
	 *
	 * @param in
	 * @return 
	 */
	public double[] getVectorOne(double[] in) {
		double len = getLength(in);
		// A zero-length input gives NaN components.
		return new double[]{in[0] / len, in[1] / len, in[2] / len};
	}

	/**
	 * vrací normálový vektor od terénu na pozici (x | z)
	 *
	 * @param x - x
	 * @param z - z
	 * @return 
	 */
	public double[] getNormal(double x, double z) {
		// (-dx, 2, -dz) from the terrain slopes, scaled to unit length for reflex.
		return getVectorOne(new double[]{-terrain.derive(step, 0, x, z), 2D, -terrain.derive(step, 2, x, z)});
	}

	public synchronized void go() {
		// For example, 12 ms elapsed with 100 iterations gives sub-steps of 0.12 ms.
		long deltaTime = System.currentTimeMillis() - time;
		time += deltaTime;
		int max = iterationCount;
		for (int i = 0; i < max; i++)
			goRutine((double) deltaTime / max);
		show();
	}

	public void goRutine(double dt) {
		// Flying (2) turns into penetrating (1) within LIMIT. Penetrating turns into rolling (0)
		// once below the surface, and then bounces. Any state turns into flying above LIMIT.
		if (stav == 1) {
			if(getDeltaY() < 0) {
				stav = 0;
				v = reflex();
			}
		}
		else if (stav == 2 && getDeltaY() < LIMIT) stav = 1;
		if (getDeltaY() > LIMIT) stav = 2;

		// dt is in ms, so it is divided by 1000 before applying g = 9.81.
		double[] dv = mul(dt / 1000, new double[]{0, -9.81, 0});
		double[] position2 = add(position, mul(dt / 1000, v));
		double[] v2;


		if (stav == 0) {
			double dx = terrain.derive(step, 0, position[0], position[2]);
			double dz = terrain.derive(step, 2, position[0], position[2]);

			// síla ploché kuličky
			double fx = -9.81 * Math.sin(Math.atan(dx));
			double fz = -9.81 * Math.sin(Math.atan(dz));
			double fy = -(9.81 - Math.abs(fx) - Math.abs(fz));

			v2 = add(v, mul(dt / 1000, new double[]{fx, fy, fz}));
			double dy = getDeltaY(position2[0], position2[1], position2[2]);
			// While rolling, the ball is pushed back onto the surface if the step would sink it, and
			// its vertical speed is set to follow the slope instead of growing.
			if (dy < 0) {
				position2[1] -= dy;
				v2[1] = dx * v2[0] + dz * v2[2];
			}
		} else {
			v2 = add(v, dv);
		}
		// Damping subtracts attenuation·dt·v each sub-step. For example, 0.005 × 0.1 ms removes
		// 0.05%.
		v = add(mul(-attenuation * dt, v), v2);
		position = position2;
	}

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(WAIT);
			} catch (Exception e) {}

			// Idle until a terrain is set and the ball is shown.
			if (terrain==null||!isVisible()) continue;

			// Leaving the grid's x/z extent hides the ball.
			if (
				position[0] < terrain.getPoint(0, 0).getX()
					||
				position[2] < terrain.getPoint(0, 0).getZ()
					||
				position[0] > terrain.getPoint(terrain.getWidth(), terrain.getWidth()).getX()
					||
				position[2] > terrain.getPoint(terrain.getWidth(), terrain.getWidth()).getZ()
			) setVisible(false);
			else go();
		}
	}
}
