/*
 * Checks the save file round trip: settings written by the game are read back by a fresh launch,
 * and files laid out as versions 1 to 5 wrote them are parsed into the three worlds' tables.
 * writeFile puts a distinct number in every slot, so assertWorldFromFile can tell exactly which
 * slot each value landed in. assertWorldAtDefaults states what a world the file did not cover must
 * hold. resetProgress runs before every load so leftovers from an earlier load cannot pass as
 * loaded values.
 */
package se.rx.gameofshapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Progress and the muted flag read back by a new launch, older files loaded and saved
 * anew; the version gate, the block layouts and a corrupt file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public class ProgressFileTest {

	@Test
	public void progressAndMutedAreReadBackByANewLaunchAndAnOlderFileLoadsAndIsSavedAnew() throws IOException {
		GameHost host = GameHost.launch();
		host.skipIntro();
		host.tap(host.surface.menuMuteRect);
		PuzzleSettings.highscoresCircles1[7][2] = 21;
		PuzzleSettings.circlesUnlocked1[8] = true;
		PuzzleSettings.highscoresCircleChallenge2[0] = 33;
		PuzzleSettings.timersSquares3[19][4] = 300;
		// Passing 0 keeps the file that pause just wrote, so this launch reads the game's own
		// save.
		host = newLaunch(host, 0);
		assertTrue(host.surface.musicMuted);
		assertFalse(host.surface.musicPlaying);
		assertEquals(21, PuzzleSettings.highscoresCircles1[7][2]);
		assertTrue(PuzzleSettings.circlesUnlocked1[8]);
		assertEquals(33, PuzzleSettings.highscoresCircleChallenge2[0]);
		assertEquals(300, PuzzleSettings.timersSquares3[19][4]);

		// A version 2 file carries muted as false and only world 0, with move times but no
		// challenge scores.
		host = newLaunch(host, 2);
		assertFalse(host.surface.musicMuted);
		assertTrue(host.surface.musicPlaying);
		assertWorldFromFile(0, 2);
		assertWorldAtDefaults(1);
		assertWorldAtDefaults(2);
		// Reading the header right after relaunch shows the older file has already been rewritten
		// with the current version number.
		try (ObjectInputStream in = new ObjectInputStream(context().openFileInput(PuzzleSettings.SAVE_FILE_NAME))) {
			assertEquals(PuzzleSettings.version, in.readInt());
		}
		// Loading that rewritten file again yields the same tables, so the rewrite kept the values
		// read from version 2 and the defaults for worlds it lacked.
		GameHost.resetProgress();
		PuzzleSettings.loadSettingsFromFile();
		assertWorldFromFile(0, 2);
		assertWorldAtDefaults(2);
	}

	@Test
	public void eachVersionLoadsItsBlocksAndAMissingOrCorruptFileLeavesTheDefaults() throws IOException {
		GameHost host = GameHost.launch();
		for (int world = 0; world < 3; world++) {
			assertWorldAtDefaults(world);
		}
		for (int version = 1; version <= 5; version++) {
			writeFile(version);
			GameHost.resetProgress();
			PuzzleSettings.loadSettingsFromFile();
			assertTrue(PuzzleSettings.settingLoaded);
			for (int world = 0; world < 3; world++) {
				if (world < worlds(version)) {
					assertWorldFromFile(world, version);
				} else {
					assertWorldAtDefaults(world);
				}
			}
		}
		host.controller.pause();
		HostSurfaceView.of(host.surface).destroy();
		try (OutputStream out = context().openFileOutput(PuzzleSettings.SAVE_FILE_NAME, 0)) {
			// Plain text lacks the object stream header, so opening this file as an object stream
			// fails; the defaults asserted below show that launch survives that.
			out.write("not a save file".getBytes());
		}
		GameHost.resetProgress();
		GameHost.relaunch();
		for (int world = 0; world < 3; world++) {
			assertWorldAtDefaults(world);
		}
	}

	/** The app left and started anew: the old surface goes, the file may be replaced, the progress table is fresh. */
	private static GameHost newLaunch(GameHost old, int olderVersion) throws IOException {
		old.controller.pause();
		HostSurfaceView.of(old.surface).destroy();
		if (olderVersion > 0) {
			writeFile(olderVersion);
		}
		GameHost.resetProgress();
		return GameHost.relaunch();
	}

	private static int worlds(int version) {
		// Version 5 and later hold three worlds, version 4 two, and versions 1 to 3 one.
		return version >= 5 ? 3 : version == 4 ? 2 : 1;
	}

	/**
	 * Writes the file as a version wrote it: the version, muted, hints, then for each world and
	 * level a circles block (unlocked, the challenge from 3 on, five moves, five times from 2 on)
	 * and a squares block (unlocked, five moves, five times from 2 on).
	 */
	private static void writeFile(int version) throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(context().openFileOutput(PuzzleSettings.SAVE_FILE_NAME, 0))) {
			out.writeInt(version);
			out.writeBoolean(false);
			out.writeBoolean(true);
			for (int world = 0; world < worlds(version); world++) {
				for (int level = 0; level < 20; level++) {
					// Each slot gets a number unique to world, level and field. World 1, level 2
					// gives base 10200: circle moves 10200 to 10204, circle times 10210 to 10214,
					// squares moves from 10220, squares times from 10230 and the challenge 10250.
					int base = world * 10000 + level * 100;
					// Circles unlock on levels 0, 3, 6 and so on, and squares on 1, 4, 7, so every
					// third level, such as 2, stays locked in both.
					out.writeBoolean(level % 3 == 0);
					if (version >= 3) {
						out.writeInt(base + 50);
					}
					writeInts(out, base, 5);
					// A count of 0 writes nothing, which is how version 1 files lack the time
					// blocks.
					writeInts(out, base + 10, version >= 2 ? 5 : 0);
					out.writeBoolean(level % 3 == 1);
					writeInts(out, base + 20, 5);
					writeInts(out, base + 30, version >= 2 ? 5 : 0);
				}
			}
		}
	}

	private static void writeInts(ObjectOutputStream out, int first, int count) throws IOException {
		for (int i = 0; i < count; i++) {
			out.writeInt(first + i);
		}
	}

	/**
	 * Times and challenge scores that the given version never wrote must read -1.
	 */
	private static void assertWorldFromFile(int world, int version) {
		PuzzleSettings.selectWorld(world);
		for (int level = 0; level < 20; level++) {
			int base = world * 10000 + level * 100;
			assertEquals(level % 3 == 0, PuzzleSettings.circlesUnlocked[level]);
			assertEquals(level % 3 == 1, PuzzleSettings.squaresUnlocked[level]);
			assertEquals(version >= 3 ? base + 50 : -1, PuzzleSettings.highscoresCircleChallenge[level]);
			for (int i = 0; i < 5; i++) {
				assertEquals(base + i, PuzzleSettings.highscoresCircles[level][i]);
				assertEquals(version >= 2 ? base + 10 + i : -1, PuzzleSettings.timersCircles[level][i]);
				assertEquals(base + 20 + i, PuzzleSettings.highscoresSquares[level][i]);
				assertEquals(version >= 2 ? base + 30 + i : -1, PuzzleSettings.timersSquares[level][i]);
			}
		}
	}

	private static void assertWorldAtDefaults(int world) {
		PuzzleSettings.selectWorld(world);
		for (int level = 0; level < 20; level++) {
			assertEquals(level == 0, PuzzleSettings.circlesUnlocked[level]);
			assertEquals(level == 0, PuzzleSettings.squaresUnlocked[level]);
			assertEquals(-1, PuzzleSettings.highscoresCircleChallenge[level]);
			for (int i = 0; i < 5; i++) {
				assertEquals(-1, PuzzleSettings.highscoresCircles[level][i]);
				assertEquals(-1, PuzzleSettings.timersCircles[level][i]);
				assertEquals(-1, PuzzleSettings.highscoresSquares[level][i]);
				assertEquals(-1, PuzzleSettings.timersSquares[level][i]);
			}
		}
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
