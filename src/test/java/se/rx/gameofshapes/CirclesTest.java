/*
 * Plays the circles mode through GameHost and reads the pieces' private fields by reflection.
 * drop() drags a piece from where it is to a point a given offset from its place, so each test
 * sets up exact distances: inside the snap margin, just past it, or off the screen. Progress is
 * reset on each launch and checked again after reloading the file. Tests that change the layout by
 * hand first pause the draw thread, so no frame runs while pieces are moved.
 */
package se.rx.gameofshapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The circles rows and the challenge row, the circles game played to solved,
 * its confirmations, and the circle challenge; the snap margin, drawing order, piece placement,
 * pupils and challenge score they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public class CirclesTest {

	private GameHost host;
	private PuzzleSurface surface;

	@Test
	public void rowsStartTheirPieceCountsAndTheChallengeRowNeedsARecordOnThatLevel() {
		// Fresh progress has no circles record, so the challenge stays locked and tapping it keeps
		// the difficulty screen.
		launchLevel(0);
		assertFalse(surface.circleChallengeUnlocked);
		host.tap(surface.difficultyChallengeRect);
		assertEquals(PuzzleSurface.SCREEN_DIFFICULTY, surface.screenCurrent);
		for (int row = 0; row < 5; row++) {
			host.startRow(row);
			// Row 0 has 3 pieces and row 4 has 7.
			assertEquals(row + 3, pieces().length);
			host.back();
			// Back on an unsolved game brings the confirmation; confirm is what leaves.
			click(R.id.confirm);
			host.waitFor(PuzzleSurface.SCREEN_DIFFICULTY);
		}
		// A record on level 0, row 4, is enough to unlock level 0's challenge; level 1 is unlocked
		// only so it can be opened and shown to stay locked without a record of its own.
		PuzzleSettings.highscoresCircles[0][4] = 12;
		PuzzleSettings.circlesUnlocked[1] = true;
		host.back();
		host.waitFor(PuzzleSurface.SCREEN_LEVEL_SELECT);
		host.openLevel(1);
		assertFalse(surface.circleChallengeUnlocked);
		host.back();
		host.waitFor(PuzzleSurface.SCREEN_LEVEL_SELECT);
		host.openLevel(0);
		assertTrue(surface.circleChallengeUnlocked);
		host.tap(surface.difficultyChallengeRect);
		host.waitFor(PuzzleSurface.SCREEN_PLAY_CIRCLE_CHALLENGE);
		assertEquals(4, pieces().length);
	}

	@Test
	public void gameSolvedByDraggingStoresRecordsUnlocksSavesAndShowsThePopup() {
		launchLevel(0);
		host.startRow(0);
		solve(0);
		View popup = host.activity.findViewById(R.id.level_completed);
		assertEquals(View.VISIBLE, popup.getVisibility());
		// Solved within the test's time, so the time is under a minute and formats as 00:00:ss.
		int time = PuzzleSettings.timersCircles[0][0];
		assertEquals(3, PuzzleSettings.highscoresCircles[0][0]);
		assertTrue(time >= 0 && time < 60);
		assertEquals("3", text(R.id.level_complete_moves));
		assertEquals(String.format("00:00:%02d", time), text(R.id.level_complete_time));
		assertEquals("New record!", text(R.id.level_complete_moves_record));
		assertEquals("New record!", text(R.id.level_complete_time_record));
		assertEquals("Circle challenge unlocked!", text(R.id.level_complete_challenge_unlocked));
		assertTrue(PuzzleSettings.circlesUnlocked[1]);
		reloadFromFile();
		assertEquals(3, PuzzleSettings.highscoresCircles1[0][0]);
		assertEquals(time, PuzzleSettings.timersCircles1[0][0]);
		assertTrue(PuzzleSettings.circlesUnlocked1[1]);
		// Solving level 0 unlocks level 1 only.
		assertFalse(PuzzleSettings.circlesUnlocked1[2]);

		// the preview hides the popup while pressed
		host.touch(MotionEvent.ACTION_DOWN, surface.previewRect.centerX(), surface.previewRect.centerY());
		assertEquals(View.GONE, popup.getVisibility());
		host.touch(MotionEvent.ACTION_UP, surface.previewRect.centerX(), surface.previewRect.centerY());
		assertEquals(View.VISIBLE, popup.getVisibility());

		// Restart on a solved game needs no confirmation.
		host.tap(surface.restartRect);
		assertNull(host.activity.findViewById(R.id.level_completed));
		assertNull(host.activity.findViewById(R.id.confirm_popup));
		// One miss makes 4 moves, worse than the stored 3, so the record is kept and no record
		// text or challenge-unlocked line is shown.
		solve(1);
		assertEquals(3, PuzzleSettings.highscoresCircles[0][0]);
		assertEquals("4", text(R.id.level_complete_moves));
		assertEquals("", text(R.id.level_complete_moves_record));
		assertNull(host.activity.findViewById(R.id.level_complete_challenge_unlocked));

		click(R.id.level_complete_next);
		host.waitFor(PuzzleSurface.SCREEN_DIFFICULTY);
		assertEquals(1, surface.levelToLoad);
		assertNull(host.activity.findViewById(R.id.level_completed));
		host.startRow(0);
		solve(0);
		click(R.id.level_complete_challenge);
		host.waitFor(PuzzleSurface.SCREEN_PLAY_CIRCLE_CHALLENGE);
		// The challenge button opens the challenge of the level just solved, which is level 1
		// here.
		assertEquals(1, surface.levelToLoad);
		assertNull(host.activity.findViewById(R.id.level_completed));
	}

	@Test
	public void homeAndRestartAskForConfirmationWhileUnsolved() {
		launchLevel(0);
		host.startRow(0);
		Object[] pieces = pieces();
		// A drop exactly on the place counts one move, leaving the game unsolved so restart and
		// menu must ask.
		drop(pieces[0], 0, 0);
		host.tap(surface.restartRect);
		assertNotNull(host.activity.findViewById(R.id.confirm_popup));
		// A menu tap while the popup shows; after cancel, the same pieces and move count show the
		// game was not left or restarted.
		host.tap(surface.menuRect);
		click(R.id.cancel);
		assertNull(host.activity.findViewById(R.id.confirm_popup));
		assertSame(pieces, pieces());
		assertEquals(1, surface.moves);
		host.tap(surface.restartRect);
		click(R.id.confirm);
		// Confirming restart lays out a new piece array and zeroes the moves.
		assertNotSame(pieces, pieces());
		assertFalse(solved(pieces()[0]));
		assertEquals(0, surface.moves);
		host.tap(surface.menuRect);
		click(R.id.cancel);
		assertEquals(PuzzleSurface.SCREEN_PLAY_CIRCLES, surface.screenCurrent);
		host.tap(surface.menuRect);
		click(R.id.confirm);
		host.waitFor(PuzzleSurface.SCREEN_MENU_NEW);
		assertNull(host.activity.findViewById(R.id.confirm_popup));
	}

	@Test
	public void popupsGoWithTheSurface() {
		launchLevel(0);
		host.startRow(0);
		// Back leaves an unsolved game's confirmation open when the surface goes.
		assertTrue(host.back());
		restartSurface();
		assertNull(host.activity.findViewById(R.id.confirm_popup));
		// Destroying the surface must also re-enable button clicks, or the menu could not be used
		// afterwards.
		assertFalse(surface.buttonClickDisabled);
		host.openWorld(PuzzleSurface.PLAY_CIRCLES, 0);
		host.openLevel(0);
		host.startRow(0);
		solve(0);
		restartSurface();
		assertNull(host.activity.findViewById(R.id.level_completed));
	}

	@Test
	public void pieceSnapsOnlyWithinItsMarginAndADroppedPieceIsDrawnOnTop() {
		launchLevel(0);
		host.startRow(2);
		Object[] pieces = pieces();
		int margin = surface.circlesErrorMargin;
		Rect start = new Rect(rect(pieces[3], "currentRect"));
		// A drop at the screen's height is off the screen: the piece returns to where it was and
		// no move is counted.
		drop(pieces[3], 0, surface.screenHeight);
		assertEquals(start, rect(pieces[3], "currentRect"));
		assertEquals(0, surface.moves);

		// An offset of exactly the margin on both axes still snaps the piece onto its place.
		drop(pieces[2], margin, -margin);
		assertTrue(solved(pieces[2]));
		assertEquals(place(pieces[2]), rect(pieces[2], "currentRect"));
		// The dropped piece is unlinked from between pieces 1 and 3 and made last, so it is drawn
		// on top.
		assertSame(pieces[2], surface.circlesLastTile);
		assertSame(pieces[3], field(pieces[1], "next"));
		// Tapping a solved piece neither moves it nor counts a move.
		host.tap(place(pieces[2]));
		assertTrue(solved(pieces[2]));
		assertEquals(place(pieces[2]), rect(pieces[2], "currentRect"));
		assertEquals(1, surface.moves);

		int dx = inward(pieces[0], margin + 1);
		// One pixel past the margin misses: the piece stays where it was dropped, is drawn last,
		// and the miss still counts a move.
		drop(pieces[0], dx, 0);
		assertFalse(solved(pieces[0]));
		Rect near = place(pieces[0]);
		near.offset(dx, 0);
		assertEquals(near, rect(pieces[0], "currentRect"));
		assertSame(pieces[1], surface.circlesFirstTile);
		assertSame(pieces[0], surface.circlesLastTile);
		assertEquals(2, surface.moves);
	}

	@Test
	public void challengeCountsDownScoresADropOnTargetAndStoresTheBestWhenTimeIsUp() {
		openChallenge();
		Object piece = surface.circlesFirstTile;
		// A drop before the countdown ends scores nothing.
		drop(piece, 0, 0);
		assertFalse(solved(piece));
		// Taking 3000 ms off the countdown brings GO at once.
		surface.circleChallengeCountdown -= 3000;
		host.until("GO", () -> surface.circleChallengeActive);
		long left = surface.circleChallengeClock - surface.gameClock;
		// The round then has between 80 and 90 seconds left.
		assertTrue(left > 80000 && left <= 90000);
		drop(piece, 0, 0);
		assertEquals(5, surface.circleChallengeScore);
		// Advancing the main looper's clock brings in a new first piece after the scored drop.
		nextPiece();
		assertNotSame(piece, surface.circlesFirstTile);
		// A clock of zero ends the round; one more frame stores the best score and ends the
		// challenge.
		surface.circleChallengeClock = 0;
		host.until("the end of the round", () -> surface.isPuzzleSolved);
		host.frames(1);
		assertFalse(surface.circleChallengeActive);
		assertEquals(5, PuzzleSettings.highscoresCircleChallenge[0]);
		reloadFromFile();
		assertEquals(5, PuzzleSettings.highscoresCircleChallenge1[0]);
	}

	@Test
	public void challengeScoresFiveThreeOrOneByDistanceAndAMissCostsASecond() {
		openChallenge();
		surface.circleChallengeCountdown -= 3000;
		host.until("GO", () -> surface.circleChallengeActive);
		int radius = surface.circlesDiameter / 2;
		int margin = surface.circlesErrorMargin;
		// Drops inside the margin score 5, up to one radius score 3, and up to radius * 100 / 57
		// score 1, so the running total reads 5, 8, 11, 12, 13.
		int[] distances = {margin, margin + 1, radius, radius + 1, radius * 100 / 57};
		int[] scores = {5, 8, 11, 12, 13};
		for (int i = 0; i < distances.length; i++) {
			Object piece = surface.circlesFirstTile;
			drop(piece, inward(piece, distances[i]), 0);
			assertEquals(scores[i], surface.circleChallengeScore);
			nextPiece();
		}
		long clock = surface.circleChallengeClock;
		// One pixel further is a miss: the score stays at 13 and the round's clock loses 1000 ms.
		drop(surface.circlesFirstTile, inward(surface.circlesFirstTile, radius * 100 / 57 + 1), 0);
		assertEquals(13, surface.circleChallengeScore);
		assertEquals(clock - 1000, surface.circleChallengeClock);
		nextPiece();
		// A stored best of 14 beats the round's 13, so it is kept and no new record is flagged.
		PuzzleSettings.highscoresCircleChallenge[0] = 14;
		surface.circleChallengeClock = 0;
		host.until("the end of the round", () -> surface.isPuzzleSolved);
		host.frames(1);
		assertEquals(14, PuzzleSettings.highscoresCircleChallenge[0]);
		assertFalse(surface.scoreNewMovesRecord);
	}

	@Test
	public void challengeLeftWhileItsNextPieceIsDueEndsTheRound() {
		openChallenge();
		surface.circleChallengeCountdown -= 3000;
		host.until("GO", () -> surface.circleChallengeActive);
		drop(surface.circlesFirstTile, 0, 0);
		host.tap(surface.menuRect);
		click(R.id.confirm);
		host.waitFor(PuzzleSurface.SCREEN_MENU_NEW);
		// The next piece falls due after the game was left, and it must not bring the challenge
		// back.
		nextPiece();
		assertFalse(surface.circleChallengeActive);
	}

	@Test
	public void piecesArePlacedMoreThanARadiusApartInThePictureInTheGameAndTheChallenge() {
		launchLevel(0);
		host.startRow(0);
		// Both the game's layout and the challenge's layout are checked with the same scripted
		// random.
		assertPlacedApart(surface::resetCircles);
		openChallenge();
		assertPlacedApart(surface::resetCircleChallenge);
	}

	@Test
	public void pupilsTurnTowardsATapNoFurtherThanTheirEyes() {
		launchLevel(0);
		host.startRow(0);
		RectF rest = new RectF(surface.dottyPupilLeft);
		host.touch(MotionEvent.ACTION_DOWN, 0, 0);
		host.frames(2);
		pauseDrawing();
		float width = surface.previewRect.width() - 20;
		// A tap at the top-left corner pulls the pupil left and up; the bounds, scaled by the
		// preview width less 20, allow 0.01 of rounding.
		assertTrue(surface.dottyPupilLeft.centerX() - rest.centerX() >= -0.0663F * width - 0.01F);
		assertTrue(surface.dottyPupilLeft.centerY() - rest.centerY() >= -0.7F * 0.1716F * width - 0.01F);
	}

	/** Has the pieces laid out again with the second candidate one radius from the first, in the picture. */
	private void assertPlacedApart(Runnable layOut) {
		pauseDrawing();
		int radius = surface.circlesDiameter / 2;
		Random random = surface.random;
		// Scripted draws answer radius, 0, 0 and 0 first, then fall back to the real random.
		surface.random = new Random() {
			final int[] script = {radius, 0, 0, 0};
			int next;

			@Override
			public int nextInt(int bound) {
				return next < script.length ? script[next++] : random.nextInt(bound);
			}
		};
		// The real random is put back and drawing resumed, so later layouts stay random.
		layOut.run();
		surface.random = random;
		surface.puzzleThread.resumeThread();
		Object[] pieces = pieces();
		for (int i = 0; i < pieces.length; i++) {
			for (int j = 0; j < i; j++) {
				Rect a = rect(pieces[i], "targetRect");
				Rect b = rect(pieces[j], "targetRect");
				// Strictly more than one radius: a candidate exactly one radius away has to be
				// rejected.
				assertTrue(Math.hypot(a.centerX() - b.centerX(), a.centerY() - b.centerY()) > radius);
			}
		}
	}

	private void pauseDrawing() {
		PuzzleThread thread = surface.puzzleThread;
		thread.pauseThread();
		// WAITING means the thread is blocked in pauseLock.wait(), so it runs no onDraw until
		// resumeThread().
		host.until("the paused thread", () -> thread.getState() == Thread.State.WAITING);
	}

	/** The surface goes, as when the app is left, and comes again at the menu. */
	private void restartSurface() {
		HostSurfaceView.of(surface).destroy();
		HostSurfaceView.of(surface).create();
		host.waitFor(PuzzleSurface.SCREEN_MENU_NEW);
	}

	private void launchLevel(int level) {
		host = GameHost.launch();
		surface = host.surface;
		host.openWorld(PuzzleSurface.PLAY_CIRCLES, 0);
		host.openLevel(level);
	}

	private void openChallenge() {
		host = GameHost.launch();
		surface = host.surface;
		// The stored record unlocks level 0's challenge on fresh progress.
		PuzzleSettings.highscoresCircles1[0][0] = 9;
		host.openWorld(PuzzleSurface.PLAY_CIRCLES, 0);
		host.openLevel(0);
		host.tap(surface.difficultyChallengeRect);
		host.waitFor(PuzzleSurface.SCREEN_PLAY_CIRCLE_CHALLENGE);
	}

	private Object[] pieces() {
		return surface.circlesCircleTile;
	}

	/** Drops every piece on its place after some misplaced drops; each drop counts a move, on the place it locks. */
	private void solve(int misses) {
		Object[] pieces = pieces();
		for (int i = 0; i < misses; i++) {
			// Each miss drops piece 0 a full diameter from its place, far past the margin, and
			// counts a move.
			drop(pieces[0], inward(pieces[0], surface.circlesDiameter), 0);
		}
		for (int i = 0; i < pieces.length; i++) {
			drop(pieces[i], 0, 0);
			assertTrue(solved(pieces[i]));
			// Moves equal misses plus the pieces placed so far: 0 misses end at 3 moves on row 0,
			// 1 miss at 4.
			assertEquals(misses + i + 1, surface.moves);
		}
		assertTrue(surface.isPuzzleSolved);
	}

	/** Drags a piece as a player does, and lets it go dx, dy off its place. */
	private void drop(Object piece, int dx, int dy) {
		Rect from = new Rect(rect(piece, "currentRect"));
		Rect place = place(piece);
		int x = place.centerX() + dx;
		// The touch goes half a piece height plus circlesPickupOffsetY below the target centre, so
		// the piece, held that far above the finger, lands dx, dy off its place.
		int y = place.centerY() + dy + place.height() / 2 + PuzzleSurface.circlesPickupOffsetY;
		host.touch(MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
		// A move halfway between makes the touch a drag rather than a tap.
		host.touch(MotionEvent.ACTION_MOVE, (from.centerX() + x) / 2, (from.centerY() + y) / 2);
		host.touch(MotionEvent.ACTION_UP, x, y);
	}

	/** The piece's place: its target rect without the snap margin. */
	private Rect place(Object piece) {
		Rect place = new Rect(rect(piece, "targetRect"));
		place.inset(surface.circlesErrorMargin, surface.circlesErrorMargin);
		return place;
	}

	/** A horizontal offset of the given size towards the middle of the puzzle. */
	private int inward(Object piece, int distance) {
		// The offset points toward the puzzle's middle, never past its nearer edge.
		return place(piece).centerX() < surface.puzzleRect.centerX() ? distance : -distance;
	}

	/** Lets the challenge bring up its next piece. */
	private void nextPiece() {
		// The main looper's clock moves 500 ms ahead and runs what fell due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private void reloadFromFile() {
		// The in-memory values go back to their defaults first, so the asserts after loading can
		// pass only from what was saved.
		GameHost.resetProgress();
		PuzzleSettings.loadSettingsFromFile();
		PuzzleSettings.selectWorld(0);
	}

	private void click(int id) {
		((Button) host.activity.findViewById(id)).performClick();
		// Idling runs the work the click posted before the test reads the views.
		host.idle();
	}

	private String text(int id) {
		return ((TextView) host.activity.findViewById(id)).getText().toString();
	}

	private static boolean solved(Object piece) {
		return (Boolean) field(piece, "solved");
	}

	private static Rect rect(Object piece, String name) {
		return (Rect) field(piece, name);
	}

	private static Object field(Object piece, String name) {
		try {
			Field field = piece.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(piece);
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test instead of throwing a checked exception.
			throw new AssertionError(e);
		}
	}
}
