import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PShape;

// Runs the demo on its own shapes and soundtrack, each test with a timeline of its own in a
// sketch folder's data/, and looks at the frames it paints.
public class DemoTest {

	static final int BLACK = 0xff000000, WHITE = 0xffffffff, GRAY = 0xffcccccc;
	static final String WHITE_SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\">"
			+ "<rect width=\"10\" height=\"10\" fill=\"#ffffff\"/></svg>";

	volatile PImage frame;
	volatile int frames;
	// The widest turn of a limb in the first 20 frames, and the longest step a bobbing shape takes
	// from one frame to the next.
	volatile float widestTurn, longestStep;
	Map<PShape, Float> lastPlace = new HashMap<>();

	demo sketch = new demo() {
		public void rotate(float angle) {
			if (frameCount <= 20) {
				widestTurn = Math.max(widestTurn, Math.abs(angle));
			}
			super.rotate(angle);
		}

		public void shape(PShape shape, float x, float y, float w, float h) {
			if (shape == hirvio || shape == etu || shape == hirvioetu) {
				Float before = lastPlace.put(shape, x + y);
				if (before != null) {
					longestStep = Math.max(longestStep, Math.abs(x + y - before));
				}
			}
			super.shape(shape, x, y, w, h);
		}
	};

	static String track(String name, int row, double value) {
		return "<track name=\"" + name + "\"><key row=\"" + row + "\" value=\"" + value
				+ "\" interpolation=\"0\"/></track>";
	}

	// A sketch folder whose data/ holds the timeline and the given files (name, content, ...).
	static File sketchFolder(String timeline, String... files) throws Exception {
		File folder = Files.createTempDirectory("demo").toFile();
		File data = new File(folder, "data");
		data.mkdir();
		Files.writeString(new File(data, "syncdata.rocket").toPath(), "<tracks>" + timeline + "</tracks>");
		for (int i = 0; i < files.length; i += 2) {
			Files.writeString(new File(data, files[i]).toPath(), files[i + 1]);
		}
		return folder;
	}

	void start(String timeline, String... files) throws Exception {
		sketch.registerMethod("post", this);
		PApplet.runSketch(new String[] { "--sketch-path=" + sketchFolder(timeline, files), "demo" }, sketch);
	}

	// Called by the sketch after each draw().
	public void post() {
		frame = sketch.get();
		frames++;
	}

	// The pixel at (x, y) of a frame painted after the given number of further frames.
	int pixel(int x, int y, int after) throws InterruptedException {
		int until = frames + after;
		while (frames < until) {
			Thread.sleep(5);
		}
		return frame.get(x, y);
	}

	@After
	public void stop() {
		sketch.dispose();
	}

	@Test
	public void rowFollowsTheSong() throws Exception {
		start(track("sky", 3, 1));
		assertEquals(GRAY, pixel(100, 100, 1));
		long started = System.nanoTime();
		while (pixel(100, 100, 1) != BLACK) {
			assertTrue(System.nanoTime() - started < TimeUnit.SECONDS.toNanos(8));
		}
		assertTrue(System.nanoTime() - started > TimeUnit.MILLISECONDS.toNanos(2500));
	}

	@Test
	public void blockPaintsOnlyFromOne() throws Exception {
		// sky is on at 1; floor is just below it; alku, which would paint black, is missing.
		start(track("sky", 0, 1) + track("floor", 0, 0.99));
		assertEquals(BLACK, pixel(100, 100, 3));
		assertEquals(GRAY, pixel(100, 900, 0));
	}

	@Test
	public void treePaintsBlackOverTheFigureAndDrawsTheFigures() throws Exception {
		start(track("ruumis", 0, 1) + track("puu", 0, 1), "ukkeli_torso.svg", WHITE_SVG);
		for (int i = 0; i < 20; i++) {
			assertEquals(BLACK, pixel(5, 5, 1));
			assertEquals(WHITE, pixel(1060, 640, 0));
		}
		// Limbs turn by their offsets in degrees, from a body angle that grows 0.155 a frame.
		assertTrue(widestTurn < PApplet.TWO_PI);
	}

	@Test
	public void walkerTurnsItsLimbsByDegreesAndMonsterAndFacesBobSmoothly() throws Exception {
		start(track("ukkeli", 0, 1) + track("monster", 0, 1) + track("etu", 0, 1) + track("hirvioetu", 0, 1));
		pixel(0, 0, 20);
		assertTrue(widestTurn < PApplet.PI);
		assertTrue(longestStep < 5);
	}

	@Test
	public void laterBackgroundWipesEarlierBlocksAndShipWaitsForIntro() throws Exception {
		start(track("alku", 0, 1) + track("floor", 0, 1) + track("silmat", 0, 1) + track("alus", 0, 1),
				"alus.svg", WHITE_SVG);
		// The eyes stay red, silmat's background hides the floor's grey and the ship never shows.
		for (int i = 0; i < 10; i++) {
			assertEquals(0xffff0000, pixel(800, 530, 1));
			assertNotEquals(0xffc8c8c8, pixel(100, 900, 0));
			assertNotEquals(WHITE, pixel(1919, 500, 0));
		}
	}

	@Test
	public void endsAtLoppu() throws Exception {
		File folder = sketchFolder(track("ruumis", 0, 1) + track("loppu", 0, 1));
		Process demo = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "demo").directory(folder).inheritIO().start();
		try {
			assertTrue(demo.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, demo.exitValue());
		} finally {
			demo.destroyForcibly();
		}
	}
}
