/*
 * Plays a music-synchronised demo in Processing: each frame, draw() reads named Moonlander track
 * values and runs every drawing section whose value is at least 1.0, in fixed order, so later
 * sections paint over earlier ones and any background() call wipes what came before. setup() must
 * load the shapes before draw() uses them. The counters in the fields persist between frames and
 * advance only while their section is active; several sections share alpha, s and theta, so
 * running them together speeds each other up. piirraUkkeli draws the same limbed figure
 * recursively.
 */
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import moonlander.library.Moonlander;

import processing.core.PApplet;
import processing.core.PShape;

public class demo extends PApplet {

	Moonlander moonlander;
	Minim minim;
	AudioPlayer song;

	PShape torso, kasi, jalka, ukkeli, planeetta, vuori, hirvio, etu, tahti, hirvioetu, silmat, phallicnose, alus;	
	/**
	 * theta, beta and alpha count frames for the oscillations; theta is also passed to sin()
	 * directly, so it advances one radian per frame there.
	 */
	float ukko_x = 960,
		  ukko_y = 400,
		  theta = 0,
		  beta = 0,
		  alpha = 0; 
	/**
	 * Scroll offsets and animation counters for the planet, mountain, stars, eye/star pulse and
	 * ship.
	 */
	int p = 0,
		v = 0,
		t = 150,
		t2 = 0,
		s = 0,
		a = 0;

	float ukko_0x = 400, ukko_0y = 300;

	public void setup() {
		size(1920, 1080);

		moonlander = Moonlander.initWithSoundtrack(
				this, "Nico_Spahni_-_The_Digital_Age.mp3", 60, 1);
		moonlander.start();
		
		// Kuvien importtaamista varten
		torso = loadShape("ukkeli_torso.svg");
		kasi = loadShape("ukkeli_kasi.svg");
		jalka = loadShape("ukkeli_jalka.svg");
		planeetta = loadShape("planeetta.svg");
		vuori = loadShape("vuori.svg");
		hirvio = loadShape("hirvio.svg");
		etu = loadShape("etu.svg");
		tahti = loadShape("tahti.svg");
		hirvioetu = loadShape("hirvioetu.svg");
		silmat = loadShape("silmat.svg");
		phallicnose = loadShape("phallicnose.svg");
		alus = loadShape("alus.svg");
	}

	public void draw() {
		// Must run before any getValue call so the track values match the current music position.
		moonlander.update();

		// Alkusekvenssi
		if (moonlander.getValue("alku") >= 1.0) {
			background(0);
			// shapeMode persists across frames, so every later shape() call uses centre
			// coordinates until the ship section switches back to CORNER.
			shapeMode(CENTER);
			shape(phallicnose, width/2,height/2, 600, 600);
		}

		// TAUSTA
		// Taivas
		if (moonlander.getValue("sky") >= 1.0) {
			fill(0);
			rect(0, 0, 1920, 700);
		}

		// Maaperä
		if (moonlander.getValue("floor") >= 1.0) {
			fill(200);
			rect(0, 700, 1920, 1080);
		}

		// Planeetta
		if (moonlander.getValue("planet") >= 1.0) {
			// Moves 10 px left per frame; 2120 is the 1920 screen width plus the 200 px shape
			// width, so the planet is fully off-screen before it wraps.
			shape(planeetta, 1920 - p, 20, 200, 200);
			p+=10;

			if (p > 2120) {
				p = 0;
			}
		}

		// Vuori
		if (moonlander.getValue("mountain") >= 1.0) {
			shape(vuori, 1920 - v, 400, 300, 300);
			v+=20;

			// 2220 is 1920 plus the 300 px mountain width, for the same wrap.
			if (v > 2220) {
				v = 0;
			}
		}

		// Hirviö
		if (moonlander.getValue("monster") >= 1.0) {
			beta+=1;

			// Bobs 20 px up and down, one full cycle every 360 active frames.
			shape(hirvio, 100, 200 - 20*sin(radians(beta)), 600, 600);
		}

		// Kasvojen etupuoli
		if (moonlander.getValue("etu") >= 1.0) {
			alpha+=1;

			shape(etu, 350, 100 - 10*sin(radians(alpha)), 1100, 1100);
		}

		// Hirviön etupuoli	
		if (moonlander.getValue("hirvioetu1") >= 1.0) {
			// Shares alpha with the face section, adding 10 per frame, so the purple pulse and the
			// 50 px bob cycle every 18 frames.
			alpha += 10;
			background(sin(radians(alpha)*2)*100, 0, sin(radians(alpha)*2)*100);
			shape(hirvioetu, 500, 100 - 50*sin(radians(alpha)), 1000, 1000);
		}

		if (moonlander.getValue("hirvioetu") >= 1.0) {
			alpha += 1;
			// Here alpha goes to sin/cos without radians(), so the colour changes sharply from one
			// frame to the next.
			background(sin(alpha)*150, 0, cos(alpha)*200);
			shape(hirvioetu, -500 - 100*sin(radians(alpha)), -200 - 10*sin(radians(alpha)), 3000, 3000);
		}

		// Tähdet
		if (moonlander.getValue("tahti") >= 1.0) {
			// t shrinks from 150 while t2 grows by 3; after 151 frames t is negative, so the stars
			// have drifted 453 px and shrunk to zero before restarting, e.g. the 0.3 star goes
			// from 45 px to 0.
			t-=1;
			t2+=3;
			
			if (t < 0) {
				t = 150;
				t2 = 0;
			}

			// Etäisyys 1
			shape(tahti, 0 + t2, 300, (float)0.3*t, (float)0.3*t);

			// Etäisyys 2
			shape(tahti, 0 + t2, 100, (float)0.5*t, (float)0.5*t);
			shape(tahti, 1920 - t2, 200, (float)0.5*t, (float)0.5*t);

			// Etäisyys 3
			shape(tahti, 1920 - t2, 350, (float)0.7*t, (float)0.7*t);
			
			// Etäisyys 4
			shape(tahti, 1920 - t2, 500, (float)0.2*t, (float)0.2*t);
		}

		if (moonlander.getValue("silmat") >= 1.0) {
			background(255*sin(radians(s)*100), 0, 0);
			shape(silmat, -30, -600, 2050, 2050);
			fill(255, 0, 0);	
			stroke(255, 0, 0);
			// Both red pupils sway ±50 px together; s is also advanced by the star pulse below.
			ellipse(800 + 50*sin(radians(s)), 530, 120, 120);
			ellipse(1150 + 50*sin(radians(s)), 530, 120, 120);
			s += 5;
		}

		if (moonlander.getValue("tahdet2") >= 1.0) {
			// The size goes negative for half of each cycle of s.
			float size = 100*sin(radians(s));
			shape(tahti, 200, 300, size, size);
			shape(tahti, 800, 800, size, size);
			shape(tahti, 600, 200, size, size);
			shape(tahti, 1500, 700, size, size);
			shape(tahti, 1700, 500, size, size);
			s += 1;
		}

		// Only runs while the intro is off; 4920 is 1920 plus the 3000 px ship width.
		if (moonlander.getValue("alus") >= 1.0 && moonlander.getValue("alku") < 1.0) {
			shapeMode(CORNER);
			background(0);
			shape(alus, 1920 - a, 400, 3000, 300);
			if (a > 4920) {
				a = 0;
			}
			a+=10;
		}

		if (moonlander.getValue("ukkeli") >= 1.0) {
			theta+=1;

			// The angle ranges from -2 to 0 radians.
			float kulmaJalka = sin(theta) - 1;		
			float koonti = (float) 1.4;

			float xtjalka = koonti*82;
			float ytjalka = koonti*25;

			pushMatrix();
			// Translating to the hip pivot and drawing at minus that offset makes the leg rotate
			// about the hip; 1.4 gives pivot 114.8, 35.
			translate(ukko_x + xtjalka, ukko_y + 160 + ytjalka);
			rotate(kulmaJalka);
			shape(jalka, -xtjalka, -ytjalka, 140, 140);
			popMatrix();	

			float xt = 90;
			float yt = 20;

			float kulmaKasi = sin(theta) - 1;		

			pushMatrix();				
			translate(ukko_x + xt + 55, ukko_y + yt + 95);
			rotate(kulmaKasi + radians(-18));
			shape(kasi, -xt, -yt, 170, 170);			
			popMatrix();	
			pushMatrix();
			shape(torso, ukko_x, ukko_y, 200, 200);
			popMatrix();

			kulmaKasi = sin(theta) - 1;		

			pushMatrix();			
			translate(ukko_x + xt - 60, ukko_y + yt + 65);
			rotate(kulmaKasi - radians(-10));
			shape(kasi, -xt, -yt, 170, 170);	
			popMatrix();	

			kulmaJalka = sin(theta) - 1;		

			pushMatrix();			
			translate(ukko_x + xtjalka - 34, ukko_y + 160 + ytjalka);
			rotate(kulmaJalka - radians(40));
			shape(jalka, -xtjalka, -ytjalka, 140, 140);
			popMatrix();
		}

		if (moonlander.getValue("ruumis") >= 1.0) {
			background(255*sin(radians(s)*100), 0, 0);
			// Angles use theta - 1 without sin, so the limbs spin continuously instead of
			// swinging.
			theta+=0.15f;
			fill(255);				
			float kulmaJalka = theta - 1;		
			float koonti = (float) 1.4;

			float xtjalka = koonti*82;
			float ytjalka = koonti*25;

			pushMatrix();
			
			translate(ukko_x + xtjalka + 20, ukko_y + 160 + ytjalka);
			rotate(kulmaJalka);
			shape(jalka, -xtjalka, -ytjalka, 140, 140);
			popMatrix();	

			float xt = 90;
			float yt = 20;

			float kulmaKasi = theta - 1;		

			pushMatrix();				
			
			translate(ukko_x + xt + 55, ukko_y + yt + 95);
			rotate(kulmaKasi + radians(-18));
			shape(kasi, -xt, -yt, 170, 170);			
			popMatrix();	
			
			pushMatrix();
			
			translate(ukko_x + xt - 60, ukko_y + yt + 65);
			rotate(kulmaKasi - radians(-100));
			shape(kasi, -xt, -yt, 170, 170);	
			popMatrix();	

			kulmaJalka = theta - 1;		

			pushMatrix();
			
			translate(ukko_x + xtjalka - 34, ukko_y + 160 + ytjalka);
			rotate(kulmaJalka - radians(40));
			shape(jalka, -xtjalka, -ytjalka, 140, 140);
			popMatrix();
			s+=1;

			// Puu
			if (moonlander.getValue("puu") >= 1.0){
				background(0);
				theta+=0.005f;
				fill(255);
				piirraUkkeli(width/2, height/2, 0);
			}

			if (moonlander.getValue("loppu") >= 1.0){
				exit();
			}
		}
	}  

	// Piirtää ukkelin ja rekursiivisesti uuden ukkelin kummankin käden kohdalle, syvyys enintään 5
	public void piirraUkkeli(float ukko_x, float ukko_y, int rec) {
		// Each level draws one figure and recurses twice, so levels 0 to 4 give 1+2+4+8+16 = 31
		// figures.
		if (rec >= 5) {			
			return;
		}
		float kulmaJalka = sin(theta) - 1;		
		float koonti = (float) 1.4;

		float xtjalka = koonti*82;
		float ytjalka = koonti*25;

		// Jalka oikea
		pushMatrix();
		translate(ukko_x + xtjalka, ukko_y + 160 + ytjalka);
		rotate(kulmaJalka);
		shape(jalka, -xtjalka, -ytjalka, 140, 140);
		popMatrix();	

		float xt = 90;
		float yt = 20;

		float kulmaKasi = sin(theta) - 1;	

		// kasi alkaa
		pushMatrix();			
		translate(ukko_x + xt + 55, ukko_y + yt + 95);
		rotate(kulmaKasi + radians(-18));
		shape(kasi, -xt, -yt, 170, 170);			
		// The child figure is placed in the rotated arm's coordinate frame, scaled 1.2 here and
		// 0.7 on the other arm, so the tree bends with the arms.
		scale((float) 1.2);
		piirraUkkeli(155, 50, rec + 1);
		popMatrix();	
		// kasi loppuu

		pushMatrix();
		shape(torso, ukko_x, ukko_y, 200, 200);
		popMatrix();

		kulmaKasi = sin(theta) - 1;		

		pushMatrix();			
		translate(ukko_x + xt - 60, ukko_y + yt + 65);
		rotate(kulmaKasi - radians(-10));	 		
		shape(kasi, -xt, -yt, 170, 170);	
		scale((float) 0.7);
		piirraUkkeli(-155, -50, rec + 1);
		popMatrix();	


		// jalka vasen
		kulmaJalka = sin(theta) - 1;		

		pushMatrix();			
		translate(ukko_x + xtjalka - 34, ukko_y + 160 + ytjalka);
		rotate(kulmaJalka - radians(40));
		shape(jalka, -xtjalka, -ytjalka, 140, 140);
		popMatrix();
		 

	}

	public static void main(String[] args) {
		// Command-line arguments are appended after these defaults.
		String[] appletArgs = new String[] { "--full-screen", "--bgcolor=#666666", "--hide-stop", "demo" };
		if (args != null) {
			PApplet.main(PApplet.concat(appletArgs, args));
		} 
		else { 
			PApplet.main(appletArgs);
		}
	}
}
