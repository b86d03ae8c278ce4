package se.rx.gameofshapes;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PuzzleSurface extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, View.OnClickListener {
	/**
	 * While a tile is held, it is placed above the finger rather than under it: y minus the tile
	 * radius minus this offset. For example, with ydpiMultiplier 1.0, radius 40 and touch y 500,
	 * moveTo gets y 400.
	 */
	static int circlesPickupOffsetY = (int)(60 * PuzzleSettings.ydpiMultiplier);
	
	int screenCurrent;
	int screenDisplayed;
	int screenNext;
	int eventSource;
	boolean screenSwitchToNext;
	int moves;
	long gameClock = 0;
	AbsoluteLayout mainLayout = null;
	LayoutInflater layoutInflater = null;
	boolean buttonClickDisabled = false;
	int buttonClicked = -1;
	int circleChallengeScore = 0;
	long circleChallengeClock = 0;
	boolean circleChallengeActive = false;
	boolean circleChallengeUnlocked = false;
	boolean scoreNewMovesRecord = false;
	boolean scoreNewTimeRecord = false; 
	
	int debugCounter = 0;
	boolean showFps = false;
	Handler messageHandler;
	
	MediaPlayer mediaPlayer;
		
	CircleTile circlesFirstTile = null;
	CircleTile circlesLastTile = null;
	
	boolean introShow = false;
	boolean creditsShow = false;
	double creditsStartTime = -1;
	
	Rect puzzleRect;
	Rect menuRect;
	Rect nextRect;
	Rect previewRect;
	Rect restartRect;
	Rect mainAboutRect;
	Rect mainHelpRect;
	Rect mainMuteRect;
	Rect mainPlayRect;
	Rect mainSettingsRect;
	Rect menuAboutRect;
	Rect menuMuteRect;
	Rect menuPlayCirclesRect;
	Rect menuPlaySquaresRect;
	
	Rect worldSelectOneRect;
	Rect worldSelectTwoRect;
	Rect worldSelectThreeRect;
	
	int timerSecs;
	int timerMins;
	
	int redrawState;
	
	boolean musicMuted;
	boolean musicPlaying;
	
	int screenWidth;
	int screenHeight;
	
	int puzzleOffsetLeft;
	int puzzleOffsetTop;
	
	int tileWidth;
	int tileHeight;
	
	int offsetTop;
	
	int puzzleWidth;
	int puzzleHeight;
	
	int difficulty;
	int[] squaresLevel;
	
	int emptyTileX;
	int emptyTileY;
	
	int circlesDifficulty;
	boolean circlesTilePickedUp;
	boolean circlesInsidePuzzle;
	CircleTile circlesCurrentCircleTile;
	int clickX;
	int clickY;
	int clickDelay;
	
	boolean nextActive;
	boolean wallpaperActive;
	
	int clickMenu;
	int clickNext;
	int clickPreview;
	int clickRestart;
	int clickWallpaper;
	
	boolean isPuzzleSolved;
	boolean preview;
	long lastClick;
	int gameMode;
	
	Rect difficultyChallengeRect;
	Rect[] difficultyRect;
	Rect[] previewLevelRect;
	
	int levelToLoad;
	
	Runnable loadDifficultyCirclesRunnable;
	Runnable loadDifficultySquaresRunnable;
	Runnable loadSquaresRunnable;
	Runnable loadCirclesRunnable;
	Runnable showNextCircleChallengeRunnable;
	Runnable loadCircleChallengeRunnable;
	Runnable loadLevelSelectRunnable;
	Runnable loadWorldSelectRunnable;
	Runnable loadMenuRunnable;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only accept events if current screen is displayed
		if (screenDisplayed != screenCurrent) return true;
		
		int x;
		int y;
		int counter;
		CircleTile tempCircleTile;
		
		switch (screenCurrent) {
		case 6: // Circles puzzle
			// buttonClickDisabled is set while a confirmation popup is open, and it blocks all
			// puzzle touches until something clears it.
			if (!buttonClickDisabled) {
				
				// A release or move is handled only if the gesture's press was on this screen
				// (eventSource 6). A release left over from a tap on the previous screen is
				// ignored. The circle challenge sets and checks the same value.
				if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && eventSource == 6) {
					x = (int)event.getRawX();
					y = (int)event.getRawY();
					
					//Show puzzle done message again after preview
					if (isPuzzleSolved && preview) {
						View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
						if (tmpView != null && mainLayout != null) tmpView.setVisibility(View.VISIBLE);
					}
					
					preview = false;
					
					// clickX and clickY hold the live touch point while a finger is down and -1
					// once it is lifted.
					clickX = -1;
					clickY = -1;
					clickDelay = 10;
					
					//Check what to do with picked up tile
					if (circlesTilePickedUp) {
						//Move tile to release position
						circlesCurrentCircleTile.moveTo(x, y - circlesCurrentCircleTile.radius - circlesPickupOffsetY);
												
						//Check if tile is inside puzzle area if not put it back to start position.
						if (!puzzleRect.contains(circlesCurrentCircleTile.currentRect)) {
							// checkSolved and isCirclesSolved still run after a reset, so a tile
							// returned to its start is re-evaluated too.
							circlesCurrentCircleTile.reset();
							
						} else {
							//Tile is inside puzzle, put at top of stack
							if (circlesCurrentCircleTile.prev == null) {								
								//Put current tile last in stack
								circlesCurrentCircleTile.next.prev = null;
																	
								circlesFirstTile = circlesCurrentCircleTile.next;
									
								circlesLastTile.next = circlesCurrentCircleTile;
								circlesCurrentCircleTile.prev = circlesLastTile;
								circlesLastTile = circlesCurrentCircleTile;
								circlesLastTile.next = null;
							} else {
								// A tile that is already the tail (next == null) stays where it
								// is; only a middle tile is unlinked and appended.
								if (circlesCurrentCircleTile.next != null) {
									//Put current tile last in stack
									circlesCurrentCircleTile.prev.next = circlesCurrentCircleTile.next;
									circlesCurrentCircleTile.next.prev = circlesCurrentCircleTile.prev;
									
									circlesLastTile.next = circlesCurrentCircleTile;
									circlesCurrentCircleTile.prev = circlesLastTile;
									circlesLastTile = circlesCurrentCircleTile;
									circlesLastTile.next = null;
								}
							}
							
							// Only drops inside the puzzle count as a move. A drop outside sends
							// the tile back to its start and costs nothing.
							moves++;
						}
						
						//Check if tile is now placed correctly
						circlesCurrentCircleTile.checkSolved();
						
						//No tile is picked up anymore
						circlesTilePickedUp = false;
						
						//Check if puzzle solved
						isPuzzleSolved = isCirclesSolved();
						
						//If solved then check and save high score, show next button and unlock next level
						if (isPuzzleSolved) {
							// Total elapsed seconds for the time record. For example, 2 min 5 s
							// gives 125.
							int _timer = timerMins * 60 + timerSecs;
							boolean challengeUnlocked = true;
							
							scoreNewMovesRecord = false;
							scoreNewTimeRecord = false;
							
							// This must run before the new score is stored below. The
							// challenge-unlocked line is kept only when every difficulty of this
							// level still held -1 (no record). Checked afterwards, it would always
							// find the value just written.
							for (int i = 0; i < 5; i++) {
								if (PuzzleSettings.highscoresCircles[levelToLoad][i] != -1) {
									challengeUnlocked = false;
									break;
								}
							}
							
							// Difficulty 3..7 maps to record columns 0..4. -1 means no record yet,
							// and a lower move count or time replaces the stored one.
							if (PuzzleSettings.highscoresCircles[levelToLoad][circlesDifficulty - 3] == -1 || PuzzleSettings.highscoresCircles[levelToLoad][circlesDifficulty - 3] > moves) {
								scoreNewMovesRecord = true;
								PuzzleSettings.highscoresCircles[levelToLoad][circlesDifficulty - 3] = moves;
							}	
							
							if (PuzzleSettings.timersCircles[levelToLoad][circlesDifficulty - 3] == -1 || PuzzleSettings.timersCircles[levelToLoad][circlesDifficulty - 3] > _timer) {
								scoreNewTimeRecord = true;
								PuzzleSettings.timersCircles[levelToLoad][circlesDifficulty - 3] = _timer;
							}
							
							// There are 20 levels per world, so solving the last level unlocks
							// nothing.
							if (levelToLoad + 1 < 20) PuzzleSettings.circlesUnlocked[levelToLoad + 1] = true;
																					
							PuzzleSettings.saveSettinsToFile();
							nextActive = true;
							wallpaperActive = true;
							
							LinearLayout scorePopup = (LinearLayout)layoutInflater.inflate(R.layout.level_completed, mainLayout, false);
							scorePopup.measure(screenWidth, screenHeight);
							AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
									 scorePopup.getMeasuredWidth(),
									 scorePopup.getMeasuredHeight(),
									 (screenWidth - scorePopup.getMeasuredWidth()) / 2,
									 (screenHeight - scorePopup.getMeasuredHeight()) / 2);
							// The popup is attached, hidden, before its fields are looked up,
							// because the activity's findViewById only reaches views that are in
							// its tree.
							scorePopup.setVisibility(View.GONE);
							mainLayout.addView(scorePopup, params);
							TextView tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_moves);
							tmpTextView.setText("" + moves);
							tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_time);
							// timerMins is split into hours and minutes, and each field is
							// zero-padded to two digits. For example, timerMins 75 and timerSecs 7
							// give "01:15:07".
							tmpTextView.setText(((timerMins / 60 < 10) ? "0" : "") + (timerMins / 60) + ":" + ((timerMins % 60 < 10) ? "0" : "") + (timerMins % 60) + ":" + ((timerSecs < 10) ? "0" : "") + timerSecs);
							if (!scoreNewMovesRecord) {
								tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_moves_record);
								tmpTextView.setText("");
							}
							if (!scoreNewTimeRecord) {
								tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_time_record);
								tmpTextView.setText("");
							}
							
							if (!challengeUnlocked) {
								tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_challenge_unlocked);
								tmpTextView.setText("");
								// Removing the challenge line, not just blanking it, lets the
								// second measure give a shorter popup.
								scorePopup.removeView(tmpTextView);
							}
							
							scorePopup.invalidate();
													
							Button tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_next);
							tmpButton.setOnClickListener(this);
							
							tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_challenge);
							tmpButton.setOnClickListener(this);
							
							// The texts changed and a line may have been removed, so the popup is
							// measured again. It is removed and re-added so the new size and
							// centred position take effect before it is shown.
							scorePopup.measure(screenWidth, screenHeight);
							params = new AbsoluteLayout.LayoutParams(
									 scorePopup.getMeasuredWidth(),
									 scorePopup.getMeasuredHeight(),
									 (screenWidth - scorePopup.getMeasuredWidth()) / 2,
									 (screenHeight - scorePopup.getMeasuredHeight()) / 2);
							mainLayout.removeView(scorePopup);
							mainLayout.addView(scorePopup, params);
							scorePopup.setVisibility(View.VISIBLE);
						}
					}
					
					//If menu button was pressed
					if (clickMenu < 0) {
						clickMenu = 4;
					}
					
					//Check if next was pushed, puzzle should be solved
					if (clickNext < 0) {
						clickNext = 4;
					}
					
					if (clickPreview < 0) {
						clickPreview = 4;
					}

					if (clickRestart < 0) {
						clickRestart = 4;
					}

					if (clickWallpaper < 0) {
						clickWallpaper = 4;
					}
					
				} else if (event.getAction() == MotionEvent.ACTION_MOVE && eventSource == 6) {
					x = (int)event.getRawX();
					y = (int)event.getRawY();
					
					clickX = x;
					clickY = y;
					
					if (circlesTilePickedUp) {
						circlesCurrentCircleTile.moveTo(x, y - circlesCurrentCircleTile.radius - circlesPickupOffsetY);
						
						if (puzzleRect.contains(circlesCurrentCircleTile.currentRect)) {
							circlesInsidePuzzle = true;
						} else {
							circlesInsidePuzzle = false;
						}
					}						
									
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					eventSource = 6;
					
					x = (int)event.getRawX();
					y = (int)event.getRawY();
					
					clickX = x;
					clickY = y;
					clickDelay = 0;
					lastClick = gameClock;
					
					//Check if a tile is being tapped
					tempCircleTile = circlesLastTile;
					// The hit test runs from the tail towards the head so the tile drawn on top
					// wins where tiles overlap. Solved tiles are skipped, so a correctly placed
					// tile can no longer be picked up.
					while(tempCircleTile != null) {
						if (!tempCircleTile.solved && tempCircleTile.currentRect.contains(x, y)) {
							circlesTilePickedUp = true;			
							circlesCurrentCircleTile = tempCircleTile;
							circlesCurrentCircleTile.moveTo(x, y - circlesCurrentCircleTile.radius - circlesPickupOffsetY);
							break;
						}
						tempCircleTile = tempCircleTile.prev;
					}
					
					 //If no tile was picked up
					if (!circlesTilePickedUp) {
						
						//Check if <Exit> has been pushed
						if (menuRect.contains(x, y)) {
							
							// Exit after solving leaves at once. An unsolved puzzle asks for
							// confirmation first.
							if (isPuzzleSolved) {								
								clickMenu = -1;
								
								View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
								if (tmpView != null && mainLayout != null) mainLayout.removeView(tmpView);
									
								//Return to menu
								screenNext = 0;
								screenSwitchToNext = true;
								releaseCircles(true);
								// Every screen switch follows the same order. First it sets
								// screenNext and screenSwitchToNext, then it releases the current
								// screen's resources, then it posts the loader to messageHandler
								// so loading runs after this touch returns.
								messageHandler.post(loadMenuRunnable);
								
								clickMenu = 0;
							} else {
								 buttonClickDisabled = true;
								
								View confirmPopup = layoutInflater.inflate(R.layout.confirm_choice, mainLayout, false);
								confirmPopup.measure(screenWidth, screenHeight);
								AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
										confirmPopup.getMeasuredWidth(),
										confirmPopup.getMeasuredHeight(),
										(screenWidth - confirmPopup.getMeasuredWidth()) / 2,
										(screenHeight - confirmPopup.getMeasuredHeight()) / 2);
								mainLayout.addView(confirmPopup, params);
								
								// Records which action the open confirmation is for: 0 for exit, 1
								// for restart.
								buttonClicked = 0;
								
								Button tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.confirm);
								tmpButton.setOnClickListener(this);
								tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.cancel);
								tmpButton.setOnClickListener(this);
								
								clickMenu = -1;
							}
							
						}
						
						//Check if <Next> was pushed, puzzle should be solved
						if (isPuzzleSolved && nextActive && nextRect.contains(x, y)) {
								
								//Remove puzzle done message
								View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
								if (tmpView != null && mainLayout != null) mainLayout.removeView(tmpView);
							
								//Load next level
								if (levelToLoad + 1 < 20) {
									clickNext = -1;
									levelToLoad++;									
									screenNext = 0;
									screenSwitchToNext = true;
									releaseCircles(true);
									messageHandler.post(loadDifficultyCirclesRunnable);
								} else {
									//world completed, show credits in menu
									creditsShow = true;
									creditsStartTime = -1;
									clickNext = -1;
									screenNext = 0;
									screenSwitchToNext = true;
									releaseCircles(true);
									messageHandler.post(loadMenuRunnable);						
								}
						}
						
						//Check if <Preview> was pushed
						if (previewRect.contains(x, y)) {
							preview = true;
							clickPreview = -1;
							// Previewing an unsolved puzzle costs one move. On a solved puzzle it
							// only hides the completion popup, which the release handler shows
							// again.
							if (!isPuzzleSolved) moves += 1;
								else {
									//Hide puzzle done message
									View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
									if (tmpView != null && mainLayout != null) tmpView.setVisibility(View.GONE);
								}
						}
						
						//Check if <Restart> has been pushed
						if (restartRect.contains(x, y)) {
							if (isPuzzleSolved) {
								clickRestart = -1;
								
								//Remove puzzle done message
								View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
								if (tmpView != null && mainLayout != null) mainLayout.removeView(tmpView);
								
								//Pause redrawing until the drawing side reports it has paused
								synchronized(this) {
									redrawState = 1;
									while(true) {
										if (redrawState != 2) {
											try {
												this.wait();
											} catch (InterruptedException e) {}
										} else break;
									}
								}
								
								//Do actual puzzle reset
								resetCircles();
								
								//Continue redrawing
								redrawState = 0;															
								
							} else {
								buttonClickDisabled = true;
								
								View confirmPopup = layoutInflater.inflate(R.layout.confirm_choice, mainLayout, false);
								confirmPopup.measure(screenWidth, screenHeight);
								AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
										confirmPopup.getMeasuredWidth(),
										confirmPopup.getMeasuredHeight(),
										(screenWidth - confirmPopup.getMeasuredWidth()) / 2,
										(screenHeight - confirmPopup.getMeasuredHeight()) / 2);
								mainLayout.addView(confirmPopup, params);
								
								buttonClicked = 1;
								
								Button tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.confirm);
								tmpButton.setOnClickListener(this);
								tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.cancel);
								tmpButton.setOnClickListener(this);
								
								clickRestart = -1;
							}
							
						}
					}
				}
				
			}
			break;
		case 2: // Main screen
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				eventSource = 2;
				
				x = (int)event.getRawX();
				y = (int)event.getRawY();
				
				boolean stopMusic = false;
				
				if (mainAboutRect.contains(x, y)) { //ABOUT PRESSED
					
				} else if (mainHelpRect.contains(x, y)) { //HELP PRESSED
					screenNext = 0;
					screenSwitchToNext = true;
					messageHandler.post(loadWorldSelectRunnable);
				} else if (mainMuteRect.contains(x, y)) { //MUTE PRESSED
					// Muting releases the player, so unmuting must create a new one. A released
					// MediaPlayer cannot be restarted.
					if (musicMuted) {
						//Unmute music
						mediaPlayer = MediaPlayer.create(getContext(), R.raw.themefast);
						mediaPlayer.setLooping(true);
						mediaPlayer.start();
						
						musicMuted = false;
						musicPlaying = true;
					} else {
						//Mute music
						mediaPlayer.stop();
						mediaPlayer.release();
						
						musicMuted = true;
						musicPlaying = false;
					}
				} else if (mainPlayRect.contains(x, y)) { //PLAY PRESSED
					//Open world select
					screenNext = 0;
					screenSwitchToNext = true;
					stopMusic = true;
					messageHandler.post(loadWorldSelectRunnable);
				} else if (mainSettingsRect.contains(x, y)) { //SETTINGS PRESSED
					
				}
				
				// Leaving for world select stops the music only when it is playing. When muted,
				// the player has already been released.
				if (!musicMuted && stopMusic) {
					mediaPlayer.stop();
					mediaPlayer.release();
					musicPlaying = false;
				}
			}
			break;
		case 3: // World select
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				
				int selected = -1;
				eventSource = 3;
				
				x = (int)event.getRawX();
				y = (int)event.getRawY();
				
				if (worldSelectOneRect.contains(x, y)) selected = 0;
				else if (worldSelectTwoRect.contains(x, y)) selected = 1;
				else if (worldSelectThreeRect.contains(x, y)) selected = 2;
				
				if (selected >= 0) {
					PuzzleSettings.selectWorld(selected);
					screenNext = 0;
					screenSwitchToNext = true;
					releaseWorldSelect(true);
					messageHandler.post(loadLevelSelectRunnable);
				}
			}
			break;
		case 4: // Level select
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				eventSource = 2;
				
				x = (int)event.getRawX();
				y = (int)event.getRawY();
				
				// Each of the 20 preview rects maps to its level index. A tap on a locked level
				// still ends the search but loads nothing.
				for (counter = 0; counter < 20; counter++) {
					if (previewLevelRect[counter].contains(x, y)) {
						if ((gameMode == 1 && PuzzleSettings.circlesUnlocked[counter] == true) || (gameMode == 0 && PuzzleSettings.squaresUnlocked[counter] == true)) {
							levelToLoad = counter;
							screenNext = 0;
							screenSwitchToNext = true;
							releaseLevelSelect(true);
							if (gameMode == 1) messageHandler.post(loadDifficultyCirclesRunnable);
							else messageHandler.post(loadDifficultySquaresRunnable);
						}
						break;
					}
				}
			}
			break;
		case 10: // Difficulty select
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				eventSource = 2;
				
				x = (int)event.getRawX();
				y = (int)event.getRawY();
				
				if (gameMode == 1 && circleChallengeUnlocked && difficultyChallengeRect.contains(x, y)) { //CHALLENGE MODE PRESSED
					// The circle challenge always runs at difficulty 4.
					circlesDifficulty = 4;
					screenNext = 0;
					screenSwitchToNext = true;
					releaseDifficulty(true, true);
					messageHandler.post(loadCircleChallengeRunnable);
				}
				
				for (counter = 0; counter < 5; counter++) {
					if (difficultyRect[counter].contains(x, y)) {
						if (gameMode == 1) {
							// Difficulty buttons 0..4 become difficulty 3..7, the same range the
							// record columns subtract 3 from.
							circlesDifficulty = counter + 3;
							screenNext = 0;
							screenSwitchToNext = true;
							releaseDifficulty(true, true);
							messageHandler.post(loadCirclesRunnable);
						} else if (gameMode == 0) {
							difficulty = counter + 3;
							screenNext = 0;
							screenSwitchToNext = true;
							releaseDifficulty(true, true);
							messageHandler.post(loadSquaresRunnable);
						}
					}
				}
			}
			break;
		case 7: // Squares puzzle
			if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && eventSource == 7) {
				preview = false;
				
				clickX = -1;
				clickY = -1;
				clickDelay = 10;
				
				//If menu button was pressed
				if (clickMenu < 0) {
					clickMenu = 4;
				}
				
				//Check if next was pushed, puzzle should be solved
				if (clickNext < 0) {
					clickNext = 4;
				}
				
				if (clickPreview < 0) {
					clickPreview = 4;
				}

				if (clickRestart < 0) {
					clickRestart = 4;
				}

				if (clickWallpaper < 0) {
					clickWallpaper = 4;
				}
				
			} else if (event.getAction() == MotionEvent.ACTION_MOVE  && eventSource == 7) {
				x = (int)event.getRawX();
				y = (int)event.getRawY();
				
				clickX = x;
				clickY = y;
								
									
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				eventSource = 7;
				
				x = (int)event.getRawX();
				y = (int)event.getRawY();
				
				clickX = x;
				clickY = y;
				clickDelay = 0;
				lastClick = gameClock;
				
				if (!isPuzzleSolved) {
					// The bounds are strict, so a touch exactly on the puzzle edge is outside. The
					// cell is found by integer division. For example, with puzzleOffsetLeft 20,
					// tileWidth 100 and x 255, tx is 2.
					if (x > puzzleOffsetLeft && x < puzzleOffsetLeft + puzzleWidth && y > puzzleOffsetTop + offsetTop && y < puzzleOffsetTop + offsetTop + puzzleHeight) {
						int tx = (x - puzzleOffsetLeft) / tileWidth;
						int ty = (y - puzzleOffsetTop - offsetTop) / tileHeight;
						
						if (tx != emptyTileX || ty != emptyTileY) {
							// Squared differences avoid abs(). Exactly one axis differing by one
							// means the tapped cell is an orthogonal neighbour of the empty cell.
							// Diagonal and distant taps move nothing.
							int diffX = (tx - emptyTileX) * (tx - emptyTileX);
							int diffY = (ty - emptyTileY) * (ty - emptyTileY);
							
							// It was a click next to the empty tile
							if ((diffX == 1 && diffY == 0) || (diffX == 0 && diffY == 1)) {
								// squaresLevel is row-major (index y * difficulty + x). The empty
								// cell holds the value difficulty*difficulty - 1, which is 15 on a
								// 4x4 board, so a swap copies the tapped tile into the old gap and
								// marks the tapped cell as the gap.
								squaresLevel[emptyTileX + emptyTileY * difficulty] = squaresLevel[ty * difficulty + tx];
								squaresLevel[ty * difficulty + tx] = (difficulty * difficulty - 1);
								emptyTileX = tx;
								emptyTileY = ty;
								
								moves++;
							}
						}
						
						// The solved check runs on every tap inside the puzzle, even when nothing
						// moved.
						isPuzzleSolved = isSquaresSolved();
						
						if (isPuzzleSolved) {
							int _timer = timerMins * 60 + timerSecs;
							
							scoreNewMovesRecord = false;
							scoreNewTimeRecord = false;
							
							if (PuzzleSettings.highscoresSquares[levelToLoad][difficulty - 3] == -1 || PuzzleSettings.highscoresSquares[levelToLoad][difficulty - 3] > moves) {
								PuzzleSettings.highscoresSquares[levelToLoad][difficulty - 3] = moves;
								scoreNewMovesRecord = true;
							}	
							
							if (PuzzleSettings.timersSquares[levelToLoad][difficulty - 3] == -1 || PuzzleSettings.timersSquares[levelToLoad][difficulty - 3] > _timer) {
								PuzzleSettings.timersSquares[levelToLoad][difficulty - 3] = _timer;
								scoreNewTimeRecord = true;
							}
							
							if (levelToLoad + 1 < 20) PuzzleSettings.squaresUnlocked[levelToLoad + 1] = true;
																				
							PuzzleSettings.saveSettinsToFile();
							nextActive = true;
							wallpaperActive = true;
						}
					}
				}
				
				//Check if <Exit> has been pushed
				if (menuRect.contains(x, y)) {
					clickMenu = -1;
					
					//Return to menu
					screenNext = 0;
					screenSwitchToNext = true;
					releaseSquares(true);
					messageHandler.post(loadMenuRunnable);
					
					clickMenu = 0;
				}
				
				
				//Check if next was pushed, puzzle should be solved
				if (nextActive && nextRect.contains(x, y)) {
					//Load next level			
					if (levelToLoad + 1 < 20) {
						clickNext = -1;
						levelToLoad++;
						
						screenNext = 0;
						screenSwitchToNext = true;
						releaseSquares(true);
						messageHandler.post(loadDifficultySquaresRunnable);
					} else {
						//world completed, show credits in menu
						creditsShow = true;
						creditsStartTime = -1;
						clickNext = -1;
						screenNext = 0;
						screenSwitchToNext = true;
						releaseSquares(true);
						messageHandler.post(loadMenuRunnable);						
					}
				}
				
				if (previewRect.contains(x, y)) {
					preview = true;
					clickPreview = -1;
					if (!isPuzzleSolved) moves += 1;
				}
				
				//Check if <Restart> has been pushed
				if (restartRect.contains(x, y)) {
					// Unlike circles, restarting squares reshuffles at once without a
					// confirmation.
					startShuffle();
					clickRestart = -1;
				}
			}
			break;
		case 11: // Menu
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				boolean stopMusic = false;
				eventSource = 11;
				
				x = (int)event.getRawX();
				y = (int)event.getRawY();
				
				if (creditsShow) {
					if (menuMuteRect.contains(x, y)) {
						creditsShow = false;
					}
					
					//Tapping about three times toggles the FPS display
					if (menuAboutRect.contains(x, y)) {
						// Three taps on about while the credits show toggle the FPS display, and
						// the counter then starts again from zero.
						if (++debugCounter == 3) {
							if (showFps) showFps = false;
							else showFps = true;
													
							debugCounter = 0;
						}
					}
					
				} else {
					if (introShow) {
						if (menuAboutRect.contains(x, y)) { //ABOUT PRESSED
							introShow = false;
						}
					} else {
						if (menuMuteRect.contains(x, y)) { //MUTE PRESSED
							if (musicMuted) {
								//Unmute music
								mediaPlayer = MediaPlayer.create(getContext(), R.raw.theme4);
								mediaPlayer.setLooping(true);
								mediaPlayer.start();
								
								musicMuted = false;
								musicPlaying = true;
							} else {
								//Mute music
								mediaPlayer.stop();
								mediaPlayer.release();
								
								musicMuted = true;
								musicPlaying = false;
							}
						} else if (menuAboutRect.contains(x, y)) { //ABOUT PRESSED
							creditsShow = true;
							creditsStartTime = -1;
						} else if (menuPlayCirclesRect.contains(x, y)) { //PLAY CIRCLES PRESSED
							//Open world select
							gameMode = 1;
							screenNext = 0;
							screenSwitchToNext = true;
							stopMusic = true;
							releaseMenu(true);
							messageHandler.post(loadWorldSelectRunnable);
						} else if (menuPlaySquaresRect.contains(x, y)) { //PLAY SQUARES PRESSED
							//Open world select
							gameMode = 0;
							screenNext = 0;
							screenSwitchToNext = true;
							stopMusic = true;
							releaseMenu(true);
							messageHandler.post(loadWorldSelectRunnable);
						}
					}
				}
				
				if (!musicMuted && stopMusic) {
					mediaPlayer.stop();
					mediaPlayer.release();
					musicPlaying = false;
				}
			}
			break;
		case 12: // Circle challenge
			if (!buttonClickDisabled) {

				if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && eventSource == 6) {
					x = (int)event.getRawX();
					y = (int)event.getRawY();
					
					//Show puzzle done message again after preview
					if (isPuzzleSolved && preview) {
						View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
						if (tmpView != null && mainLayout != null) tmpView.setVisibility(View.VISIBLE);
					}
					
					preview = false;
					
					clickX = -1;
					clickY = -1;
					clickDelay = 10;
					
					//Check what to do with picked up tile
					if (circlesTilePickedUp) {
						//Move tile to release position
						circlesCurrentCircleTile.moveTo(x, y - circlesCurrentCircleTile.radius - circlesPickupOffsetY);
												
						//Check if tile is inside puzzle area if not put it back to start position.
						if (!puzzleRect.contains(circlesCurrentCircleTile.currentRect)) {
							circlesCurrentCircleTile.reset();
							
						} else {
							//Score by distance to target; a miss costs a second
							int circleDiffX = circlesFirstTile.targetRect.centerX() - circlesFirstTile.currentRect.centerX();
							int circleDiffY = circlesFirstTile.targetRect.centerY() - circlesFirstTile.currentRect.centerY();
							int circleDistance = (int)Math.sqrt(circleDiffX * circleDiffX + circleDiffY * circleDiffY);
							
							if (circlesFirstTile.targetRect.contains(circlesFirstTile.currentRect)) circleChallengeScore += 5; 
								else if (circleDistance <= circlesFirstTile.radius) circleChallengeScore += 3; 
								else if (circleDistance <= circlesFirstTile.radius * 100 / 57) circleChallengeScore += 1;
								else circleChallengeClock -= 1000;
														
							// The dropped tile is marked solved and the next tile is loaded at
							// once, while the runnable that shows it is posted to run 500 ms
							// later.
							circlesCurrentCircleTile.solved = true;
							
							messageHandler.postDelayed(showNextCircleChallengeRunnable, 500);
							
							loadNextCircleChallengeTile();
						}
						
						//No tile is picked up anymore
						circlesTilePickedUp = false;
						
						//If solved then check and save high score, show next button and unlock next level
						if (isPuzzleSolved) {
							int _timer = timerMins * 60 + timerSecs;
							boolean challengeUnlocked = true;
							
							scoreNewMovesRecord = false;
							scoreNewTimeRecord = false;
							
							for (int i = 0; i < 5; i++) {
								if (PuzzleSettings.highscoresCircles[levelToLoad][i] != -1) {
									challengeUnlocked = false;
									break;
								}
							}
							
							if (PuzzleSettings.highscoresCircles[levelToLoad][circlesDifficulty - 3] == -1 || PuzzleSettings.highscoresCircles[levelToLoad][circlesDifficulty - 3] > moves) {
								scoreNewMovesRecord = true;
								PuzzleSettings.highscoresCircles[levelToLoad][circlesDifficulty - 3] = moves;
							}	
							
							if (PuzzleSettings.timersCircles[levelToLoad][circlesDifficulty - 3] == -1 || PuzzleSettings.timersCircles[levelToLoad][circlesDifficulty - 3] > _timer) {
								scoreNewTimeRecord = true;
								PuzzleSettings.timersCircles[levelToLoad][circlesDifficulty - 3] = _timer;
							}
							
							if (levelToLoad + 1 < 20) PuzzleSettings.circlesUnlocked[levelToLoad + 1] = true;
																					
							PuzzleSettings.saveSettinsToFile();
							nextActive = true;
							wallpaperActive = true;
							
							LinearLayout scorePopup = (LinearLayout)layoutInflater.inflate(R.layout.level_completed, mainLayout, false);
							scorePopup.measure(screenWidth, screenHeight);
							AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
									 scorePopup.getMeasuredWidth(),
									 scorePopup.getMeasuredHeight(),
									 (screenWidth - scorePopup.getMeasuredWidth()) / 2,
									 (screenHeight - scorePopup.getMeasuredHeight()) / 2);
							scorePopup.setVisibility(View.GONE);
							mainLayout.addView(scorePopup, params);
							TextView tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_moves);
							tmpTextView.setText("" + moves);
							tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_time);
							tmpTextView.setText(((timerMins / 60 < 10) ? "0" : "") + (timerMins / 60) + ":" + ((timerMins % 60 < 10) ? "0" : "") + (timerMins % 60) + ":" + ((timerSecs < 10) ? "0" : "") + timerSecs);
							if (!scoreNewMovesRecord) {
								tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_moves_record);
								tmpTextView.setText("");
							}
							if (!scoreNewTimeRecord) {
								tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_time_record);
								tmpTextView.setText("");
							}
							
							if (!challengeUnlocked) {
								tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_challenge_unlocked);
								tmpTextView.setText("");
								scorePopup.removeView(tmpTextView);
							}
							
							scorePopup.invalidate();
													
							Button tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_next);
							tmpButton.setOnClickListener(this);
							
							tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_challenge);
							tmpButton.setOnClickListener(this);
							
							scorePopup.measure(screenWidth, screenHeight);
							params = new AbsoluteLayout.LayoutParams(
									 scorePopup.getMeasuredWidth(),
									 scorePopup.getMeasuredHeight(),
									 (screenWidth - scorePopup.getMeasuredWidth()) / 2,
									 (screenHeight - scorePopup.getMeasuredHeight()) / 2);
							mainLayout.removeView(scorePopup);
							mainLayout.addView(scorePopup, params);
							scorePopup.setVisibility(View.VISIBLE);
						}
					}
					
					//If menu button was pressed
					if (clickMenu < 0) {
						clickMenu = 4;
					}
					
					//Check if next was pushed, puzzle should be solved
					if (clickNext < 0) {
						clickNext = 4;
					}
					
					if (clickPreview < 0) {
						clickPreview = 4;
					}

					if (clickRestart < 0) {
						clickRestart = 4;
					}

					if (clickWallpaper < 0) {
						clickWallpaper = 4;
					}
					
				} else if (event.getAction() == MotionEvent.ACTION_MOVE && eventSource == 6) {
					x = (int)event.getRawX();
					y = (int)event.getRawY();
					
					clickX = x;
					clickY = y;
					
					if (circlesTilePickedUp) {
						circlesCurrentCircleTile.moveTo(x, y - circlesCurrentCircleTile.radius - circlesPickupOffsetY);
						
						if (puzzleRect.contains(circlesCurrentCircleTile.currentRect)) {
							circlesInsidePuzzle = true;
						} else {
							circlesInsidePuzzle = false;
						}
					}						
									
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					eventSource = 6;
					
					x = (int)event.getRawX();
					y = (int)event.getRawY();
					
					clickX = x;
					clickY = y;
					clickDelay = 0;
					lastClick = gameClock;
					
					//Check if a tile is being tapped
					if (circleChallengeActive && !circlesFirstTile.solved && circlesFirstTile.currentRect.contains(x, y)) {
						circlesTilePickedUp = true;			
						circlesCurrentCircleTile = circlesFirstTile;
						circlesCurrentCircleTile.moveTo(x, y - circlesCurrentCircleTile.radius - circlesPickupOffsetY);
					} else {
						 //If no tile was picked up
						if (!circlesTilePickedUp) {
							
							//Check if <Exit> has been pushed
							if (menuRect.contains(x, y)) {
								
								if (isPuzzleSolved) {								
									clickMenu = -1;
									
									View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
									if (tmpView != null && mainLayout != null) mainLayout.removeView(tmpView);
										
									//Return to menu
									screenNext = 0;
									screenSwitchToNext = true;
									releaseCircleChallenge(true);
									messageHandler.post(loadMenuRunnable);
									
									clickMenu = 0;
								} else {
									 buttonClickDisabled = true;
									
									View confirmPopup = layoutInflater.inflate(R.layout.confirm_choice, mainLayout, false);
									confirmPopup.measure(screenWidth, screenHeight);
									AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
											confirmPopup.getMeasuredWidth(),
											confirmPopup.getMeasuredHeight(),
											(screenWidth - confirmPopup.getMeasuredWidth()) / 2,
											(screenHeight - confirmPopup.getMeasuredHeight()) / 2);
									mainLayout.addView(confirmPopup, params);
									
									buttonClicked = 0;
									
									Button tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.confirm);
									tmpButton.setOnClickListener(this);
									tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.cancel);
									tmpButton.setOnClickListener(this);
									
									clickMenu = -1;
								}
								
							}
							
							//Check if <Next> was pushed, puzzle should be solved
							if (isPuzzleSolved && nextActive && nextRect.contains(x, y)) {
									
									//Remove puzzle done message
									View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
									if (tmpView != null && mainLayout != null) mainLayout.removeView(tmpView);
								
									//Load next level
									if (levelToLoad + 1 < 20) {
										clickNext = -1;
										levelToLoad++;									
										screenNext = 0;
										screenSwitchToNext = true;
										releaseCircleChallenge(true);
										messageHandler.post(loadDifficultyCirclesRunnable);
									} else {
										//world completed go to menu
										creditsShow = true;
										creditsStartTime = -1;
										clickNext = -1;
										screenNext = 0;
										screenSwitchToNext = true;
										releaseCircleChallenge(true);
										messageHandler.post(loadMenuRunnable);						
									}
							}
							
							//Check if <Restart> has been pushed
							if (restartRect.contains(x, y)) {
								if (isPuzzleSolved) {
									clickRestart = -1;
									
									//Remove puzzle done message
									View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
									if (tmpView != null && mainLayout != null) mainLayout.removeView(tmpView);
									
									//Pause redrawing until the drawing side reports it has paused
									synchronized(this) {
										// Same pause handshake as the circles restart: request 1,
										// wait for 2, reset, then write 0 to resume drawing.
										redrawState = 1;
										while(true) {
											if (redrawState != 2) {
												try {
													this.wait();
												} catch (InterruptedException e) {}
											} else break;
										}
									}
									
									//Do actual puzzle reset
									resetCircleChallenge();
									
									//Continue redrawing
									redrawState = 0;															
									
								} else {
									buttonClickDisabled = true;
									
									View confirmPopup = layoutInflater.inflate(R.layout.confirm_choice, mainLayout, false);
									confirmPopup.measure(screenWidth, screenHeight);
									AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
											confirmPopup.getMeasuredWidth(),
											confirmPopup.getMeasuredHeight(),
											(screenWidth - confirmPopup.getMeasuredWidth()) / 2,
											(screenHeight - confirmPopup.getMeasuredHeight()) / 2);
									mainLayout.addView(confirmPopup, params);
									
									buttonClicked = 1;
									
									Button tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.confirm);
									tmpButton.setOnClickListener(this);
									tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.cancel);
									tmpButton.setOnClickListener(this);
									
									clickRestart = -1;
								}
								
							}
						}
					}
				}
				
			}
			break;
		default:
			break;
		}
		
		return true;
	}

}
