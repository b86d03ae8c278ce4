/*
 * Walks the squares mode's selection screens and checks the level tables behind them. Choosing a
 * world must point PuzzleSettings' current-world fields at that world's own arrays. A level opens
 * the difficulty screen only when unlocked, and each difficulty row starts a square board of
 * matching size. The last test calls PuzzleLevels directly to check resource lookup by index in
 * each world and the rejection of out-of-range levels and worlds.
 */
package se.rx.gameofshapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.res.Resources;
import android.graphics.Rect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The world, level and squares difficulty selects; PuzzleLevels' index and world rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public class SelectTest {

	private GameHost host;

	@Test
	public void eachWorldOpensItsLevelSelect() {
		host = GameHost.launch();
		PuzzleSurface surface = host.surface;
		host.skipIntro();
		host.tap(surface.menuPlaySquaresRect);
		host.waitFor(PuzzleSurface.SCREEN_WORLD_SELECT);
		Rect[] worlds = {surface.worldSelectOneRect, surface.worldSelectTwoRect, surface.worldSelectThreeRect};
		boolean[][] unlocked = {PuzzleSettings.squaresUnlocked1, PuzzleSettings.squaresUnlocked2, PuzzleSettings.squaresUnlocked3};
		int[][][] records = {PuzzleSettings.highscoresSquares1, PuzzleSettings.highscoresSquares2, PuzzleSettings.highscoresSquares3};
		for (int world = 0; world < 3; world++) {
			host.tap(worlds[world]);
			host.waitFor(PuzzleSurface.SCREEN_LEVEL_SELECT);
			assertEquals(world, PuzzleSettings.world);
			// assertSame rather than equals: the current tables must be that world's arrays
			// themselves, so writes to them land in the world's saved progress.
			assertSame(unlocked[world], PuzzleSettings.squaresUnlocked);
			assertSame(records[world], PuzzleSettings.highscoresSquares);
			assertEquals(20, surface.previews.length);
			assertNotNull(surface.previews[19]);
			host.back();
			host.waitFor(PuzzleSurface.SCREEN_WORLD_SELECT);
		}
	}

	@Test
	public void anUnlockedLevelOpensItsDifficultyAndALockedOneDoesNothing() {
		host = GameHost.launch();
		PuzzleSurface surface = host.surface;
		host.openWorld(PuzzleSurface.PLAY_SQUARES, 0);
		assertFalse(PuzzleSettings.squaresUnlocked[1]);
		host.tap(surface.previewLevelRect[1]);
		// Three frames give a started transition time to show; the screen staying put with no
		// switch flagged shows the locked tap was ignored.
		host.frames(3);
		assertEquals(PuzzleSurface.SCREEN_LEVEL_SELECT, surface.screenCurrent);
		assertFalse(surface.screenSwitchToNext);
		// Writing through the current-world array unlocks level 5 of world 0.
		PuzzleSettings.squaresUnlocked[5] = true;
		host.tap(surface.previewLevelRect[5]);
		host.waitFor(PuzzleSurface.SCREEN_DIFFICULTY);
		assertEquals(5, surface.levelToLoad);
	}

	@Test
	public void eachSquaresRowStartsItsBoardSize() {
		host = GameHost.launch();
		PuzzleSurface surface = host.surface;
		host.openWorld(PuzzleSurface.PLAY_SQUARES, 0);
		host.openLevel(0);
		for (int row = 0; row < 5; row++) {
			host.startRow(row);
			// Row r plays a board of side r + 3: row 0 is 3 x 3 with 9 cells, and row 4 is 7 x 7
			// with 49.
			assertEquals(row + 3, surface.difficulty);
			assertEquals((row + 3) * (row + 3), surface.squaresLevel.length);
			host.back();
			host.waitFor(PuzzleSurface.SCREEN_DIFFICULTY);
		}
	}

	@Test
	public void levelsAreReadByIndexInTheSelectedWorld() {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		String[] firsts = {"easy1", "f2x1x479", "w3x1"};
		for (int world = 0; world < 3; world++) {
			PuzzleSettings.world = world;
			assertEquals(firsts[world], resources.getResourceEntryName(PuzzleLevels.getLevel(0)));
			for (int level = 0; level < 20; level++) {
				String name = resources.getResourceEntryName(PuzzleLevels.getLevel(level));
				// Preview names follow each world's pattern. In world 0 a p is prefixed. In world
				// 1 the leading letter and the last x-part are cut before the p is added, so
				// f2x1x479 gives p2x1. In world 2 a p is appended, so w3x1 gives w3x1p.
				String preview = world == 0 ? "p" + name : world == 1 ? "p" + name.substring(1, name.lastIndexOf('x')) : name + "p";
				assertEquals(preview, resources.getResourceEntryName(PuzzleLevels.getPreview(level)));
				if (world > 0) {
					// World 1 level names end in their offset, 479 for f2x1x479; world 2 offsets
					// are 0.
					int offset = world == 1 ? Integer.parseInt(name.substring(name.lastIndexOf('x') + 1)) : 0;
					assertEquals(name, offset, PuzzleLevels.getOffset(level));
				}
			}
			for (int level : new int[] {-1, 20}) {
				assertThrows(IllegalArgumentException.class, () -> PuzzleLevels.getLevel(level));
				assertThrows(IllegalArgumentException.class, () -> PuzzleLevels.getPreview(level));
				assertThrows(IllegalArgumentException.class, () -> PuzzleLevels.getOffset(level));
			}
		}
		PuzzleSettings.world = 3;
		assertThrows(NullPointerException.class, () -> PuzzleLevels.getLevel(0));
		// world is static, so it is set back to 0 for later tests.
		PuzzleSettings.world = 0;
	}
}
