/*
 * Plays the squares game on a 3 x 3 board through taps on the host surface and checks the rules
 * around it. Tests set squaresLevel and the gap position directly, then tap cells through tapCell,
 * so the outcome is known in advance. Solving stores moves and time, unlocks and saves the next
 * level, and leads to the next level or, after level 19, to the credits. Borders and move counts
 * follow taps, and a shuffle that ends solved is shuffled again.
 */
package se.rx.gameofshapes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The squares game played to solved; the rules of its borders, solved test, taps and shuffle. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public class SquaresTest {

	private GameHost host;
	private PuzzleSurface surface;

	/**
	 * Taps the centre of cell (x, y) by adding half a tile to the board's offsets.
	 */
	private void tapCell(int x, int y) {
		host.tap(surface.puzzleOffsetLeft + surface.tileWidth * x + surface.tileWidth / 2,
				surface.puzzleOffsetTop + surface.offsetTop + surface.tileHeight * y + surface.tileHeight / 2);
	}

	/** Lays out a 3 x 3 board one move from solved: tile 7 sits in the corner, the gap beside it. */
	private void oneMoveFromSolved() {
		for (int i = 0; i < 9; i++) {
			surface.squaresLevel[i] = i;
		}
		surface.squaresLevel[7] = 8;
		surface.squaresLevel[8] = 7;
		surface.emptyTileX = 1;
		surface.emptyTileY = 2;
	}

	@Test
	public void aSolvedBoardStoresRecordsUnlocksTheNextLevelAndSaves() {
		host = GameHost.launch();
		surface = host.surface;
		host.playSquares(0, 0);
		host.touch(MotionEvent.ACTION_DOWN, surface.previewRect.centerX(), surface.previewRect.centerY());
		assertTrue(surface.preview);
		host.touch(MotionEvent.ACTION_UP, surface.previewRect.centerX(), surface.previewRect.centerY());
		assertFalse(surface.preview);
		assertEquals(1, surface.moves);
		host.tap(surface.restartRect);
		host.until("the reshuffle", () -> surface.shuffles <= 0);
		assertEquals(0, surface.moves);

		// Moving the start back 65 seconds makes the stored time about 65, checked within 5.
		surface.timerStart -= 65000;
		host.frames(2);
		oneMoveFromSolved();
		// Tapping (1, 1) slides tile 4 down into the gap and tapping (1, 2) slides it back, so the
		// board is again one move from solved with two moves counted; the third tap makes 3, the
		// record asserted below.
		tapCell(1, 1);
		tapCell(1, 2);
		assertFalse(surface.isPuzzleSolved);
		tapCell(2, 2);
		assertTrue(surface.isPuzzleSolved);
		assertEquals(3, PuzzleSettings.highscoresSquares[0][0]);
		assertEquals(65, PuzzleSettings.timersSquares[0][0], 5);
		assertTrue(PuzzleSettings.squaresUnlocked[1]);
		// Tapping the preview after solving leaves the move count at 3.
		host.tap(surface.previewRect);
		assertEquals(3, surface.moves);
		GameHost.resetProgress();
		PuzzleSettings.loadSettingsFromFile();
		assertTrue(PuzzleSettings.squaresUnlocked1[1]);
		assertEquals(3, PuzzleSettings.highscoresSquares1[0][0]);
		// Reselects world 0 so the current-world tables follow the freshly loaded arrays.
		PuzzleSettings.selectWorld(0);

		host.tap(surface.nextRect);
		host.waitFor(PuzzleSurface.SCREEN_DIFFICULTY);
		assertEquals(1, surface.levelToLoad);
		host.startRow(0);
		host.tap(surface.menuRect);
		host.waitFor(PuzzleSurface.SCREEN_MENU_NEW);
		assertFalse(surface.creditsShow);

		PuzzleSettings.squaresUnlocked[19] = true;
		host.openWorld(PuzzleSurface.PLAY_SQUARES, 0);
		host.openLevel(19);
		host.startRow(0);
		host.until("the shuffle", () -> surface.shuffles <= 0);
		oneMoveFromSolved();
		tapCell(2, 2);
		assertTrue(surface.isPuzzleSolved);
		host.tap(surface.nextRect);
		host.waitFor(PuzzleSurface.SCREEN_MENU_NEW);
		assertTrue(surface.creditsShow);
	}

	@Test
	public void bordersShowHowFarTilesAreFromHomeAndOnlyATapBesideTheGapMoves() {
		host = GameHost.launch();
		surface = host.surface;
		host.playSquares(0, 0);
		// Value 8 is the gap, at index 4, which is cell (1, 1) to match emptyTile.
		int[] board = {1, 2, 0, 4, 8, 5, 6, 7, 3};
		System.arraycopy(board, 0, surface.squaresLevel, 0, 9);
		surface.emptyTileX = 1;
		surface.emptyTileY = 1;
		tapCell(1, 1);
		// Tiles at home, such as 5, 6 and 7, read 0, and tiles one cell away, such as 1 and 2,
		// read 1.
		assertArrayEquals(new int[] {1, 1, 2, 1, 2, 0, 0, 0, 2}, surface.squaresBorders);
		assertFalse(surface.isPuzzleSolved);
		// (0, 0) touches the gap only at a corner, so nothing moves.
		tapCell(0, 0);
		assertArrayEquals(board, surface.squaresLevel);
		assertEquals(0, surface.moves);
		tapCell(1, 0);
		assertArrayEquals(new int[] {1, 8, 0, 4, 2, 5, 6, 7, 3}, surface.squaresLevel);
		assertEquals(1, surface.moves);
		// After the move the gap is at (1, 0): (1, 2) is two rows away and (0, 1) is diagonal, so
		// both taps are ignored.
		tapCell(1, 2);
		tapCell(0, 1);
		assertArrayEquals(new int[] {1, 8, 0, 4, 2, 5, 6, 7, 3}, surface.squaresLevel);
		assertEquals(1, surface.moves);
		assertArrayEquals(new int[] {1, 2, 2, 1, 2, 0, 0, 0, 2}, surface.squaresBorders);
	}

	@Test
	@SuppressWarnings("deprecation")
	public void shuffleEndingSolvedIsShuffledAgain() throws InterruptedException {
		host = GameHost.launch();
		surface = host.surface;
		host.playSquares(0, 0);
		// A solved board with the gap at home: one step and the walk home leave it solved.
		for (int i = 0; i < surface.squaresLevel.length; i++) {
			surface.squaresLevel[i] = i;
		}
		surface.emptyTileX = surface.difficulty - 1;
		surface.emptyTileY = surface.difficulty - 1;
		surface.shuffles = 1;
		// The last step runs on its own thread, so a step that never ends fails instead of hanging.
		Thread lastStep = new Thread(surface.shuffleFrame);
		lastStep.start();
		lastStep.join(5000);
		if (lastStep.isAlive()) {
			lastStep.stop();
			fail("the last shuffle step never ended");
		}
		host.until("the reshuffle", () -> surface.shuffles <= 0);
		boolean solved = true;
		for (int i = 0; i < surface.squaresLevel.length; i++) {
			solved &= surface.squaresLevel[i] == i;
		}
		assertFalse(solved);
	}
}
