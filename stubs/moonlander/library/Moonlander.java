// Stand-in for the Moonlander sync library, which no registry serves: it plays the soundtrack with
// Minim and reads the tracks of syncdata.rocket, as saved by the Rocket sync editor. It holds only
// what the demo calls and makes no connection to a sync editor.
package moonlander.library;

import java.util.HashMap;
import java.util.Map;

import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import processing.core.PApplet;
import processing.data.XML;

public class Moonlander {

	AudioPlayer song;
	double rowsPerSecond;
	double row;
	Map<String, XML[]> tracks = new HashMap<String, XML[]>();

	public static Moonlander initWithSoundtrack(PApplet parent, String soundtrack, int bpm, int rowsPerBeat) {
		Moonlander moonlander = new Moonlander();
		moonlander.song = new Minim(parent).loadFile(soundtrack);
		moonlander.rowsPerSecond = bpm / 60.0 * rowsPerBeat;
		for (XML track : parent.loadXML("syncdata.rocket").getChildren("track")) {
			moonlander.tracks.put(track.getString("name"), track.getChildren("key"));
		}
		return moonlander;
	}

	public void start() {
		song.play();
	}

	// The current row follows the song's own position.
	public void update() {
		row = song.position() / 1000.0 * rowsPerSecond;
	}

	// The track's value at the current row: 0 before its first key or when the file lacks it.
	public double getValue(String track) {
		XML[] keys = tracks.get(track);
		int i = keys == null ? -1 : keys.length - 1;
		while (i >= 0 && keys[i].getInt("row") > row) {
			i--;
		}
		if (i < 0) {
			return 0;
		}
		double value = keys[i].getDouble("value");
		if (i == keys.length - 1) {
			return value;
		}
		int from = keys[i].getInt("row");
		double t = (row - from) / (keys[i + 1].getInt("row") - from);
		switch (keys[i].getInt("interpolation")) {
			case 1: break; // linear
			case 2: t = t * t * (3 - 2 * t); break; // smooth
			case 3: t = t * t; break; // ramp
			default: t = 0; // step
		}
		return value + (keys[i + 1].getDouble("value") - value) * t;
	}
}
