package se.rx.gameofshapes;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * The surface's own draw thread. While running and not paused it locks the holder's canvas, has
 * the surface draw one frame (onDraw also switches screens and advances the game clock) and posts
 * it. While paused it draws nothing and waits until it is resumed or stopped.
 */
public class PuzzleThread extends Thread {

	/**
	 * Pause between frames in ms, so two frames never fall in the same millisecond.
	 */
	static final long FRAME_GAP = 10L;

	private final SurfaceHolder surfaceHolder;
	private final PuzzleSurface puzzleSurface;
	private final Object pauseLock = new Object();
	private volatile boolean running = false;
	private boolean paused = false;

	public PuzzleThread(SurfaceHolder surfaceHolder, PuzzleSurface puzzleSurface) {
		this.surfaceHolder = surfaceHolder;
		this.puzzleSurface = puzzleSurface;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void pauseThread() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	public void resumeThread() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}

	@Override
	public void run() {
		while (running) {
			synchronized (pauseLock) {
				while (paused && running) {
					try {
						pauseLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			if (!running) {
				break;
			}
			Canvas canvas = surfaceHolder.lockCanvas();
			if (canvas != null) {
				try {
					puzzleSurface.onDraw(canvas);
				} finally {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				sleep(FRAME_GAP);
			} catch (InterruptedException e) {
			}
		}
	}
}
