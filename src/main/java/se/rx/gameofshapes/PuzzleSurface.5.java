package se.rx.gameofshapes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.Random;

public class PuzzleSurface extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, View.OnClickListener {

	// surface objects
	PuzzleThread puzzleThread;

	// intro title animation state
	int titleOutline;
	int titleInline;
	int titlePresents;
	int titleTitle;
	int titlePause;
	int titleLoadMenu;
	
	int screenCurrent;
	int	levelToLoad;
	
	Paint loadPaint;

	AbsoluteLayout  mainLayout = null;
	LayoutInflater layoutInflater = null;
	boolean introShow = false;
	Object waitForScreenChange;
	
//	Menu screen ------------------------
	Bitmap menuLogoBitmap;
	Bitmap menuBackBitmap;
	Bitmap menuForeBitmap;
	Bitmap menuMiddleBitmap;
	Bitmap nextBitmap;
	Bitmap aboutBitmap;
	Bitmap menuBitmap;
	Bitmap muteBitmap;
	Bitmap playBitmap;
	Bitmap unmuteBitmap;
	Bitmap creditsGradientBitmap;
	int creditsFontSize = -1;
	int creditsFontSizeSmall = -1;
	int creditsFullSize = -1;
	int creditsCurrentScroll = -1;
	int[][] 			mainPuzzle;
	
	Rect mainHelpRect;
	Rect mainSettingsRect;
	Rect mainPlayRect;
	Rect mainAboutRect;
	Rect mainMuteRect;
	int mainTileSize;
	int mainSpacing;
	int mainPuzzleEmptyX, mainPuzzleEmptyY;
	Random random;
	int shuffles;
	boolean mainPuzzleLastMoveX;
	Handler messageHandler;
	
	String[] creditData;
	int[] creditInfo;
	int[] creditSize;
	Runnable loadMenuRunnable;
	Runnable shuffleFrame;
	private void startShuffle(){
		// Random steps scale with the cell count: difficulty 4 gives 800 steps.
		shuffles = difficulty * difficulty * 50;
		messageHandler.post( shuffleFrame );		
	}
	// moves the empty tile to the bottom right corner
	private void travelHome(){ 
		while(emptyTileX < (difficulty-1)){
			squaresLevel[(emptyTileX) + (emptyTileY*difficulty)] = 
				squaresLevel[(emptyTileX+1) + (emptyTileY*difficulty)];
			squaresLevel[(emptyTileX+1) + (emptyTileY*difficulty)] = 
				difficulty*difficulty-1;
			emptyTileX++;
		}
		while(emptyTileY < (difficulty-1)){
			squaresLevel[(emptyTileX) + (emptyTileY*difficulty)] = 
				squaresLevel[(emptyTileX) + ((emptyTileY+1)*difficulty)];
			squaresLevel[(emptyTileX) + ((emptyTileY+1)*difficulty)] = 
				difficulty*difficulty-1;
			emptyTileY++;
		}
	}
	// moves the empty tile one step in a random direction, if possible
	private void shuffleNext(){
		// A step toward an edge the empty square already touches does nothing, so it still counts
		// as a shuffle without changing the board.
		boolean vertical = random.nextBoolean();
		boolean topleft = random.nextBoolean();
		if(vertical){
			if(topleft){
				if(emptyTileY > 0){
					squaresLevel[(emptyTileX) + (emptyTileY*difficulty)] = 
						squaresLevel[(emptyTileX) + ((emptyTileY-1)*difficulty)];
					squaresLevel[(emptyTileX) + ((emptyTileY-1)*difficulty)] = 
						difficulty*difficulty-1;
					emptyTileY--;
				}					
			}
			else{
				if(emptyTileY < (difficulty-1)){
					squaresLevel[(emptyTileX) + (emptyTileY*difficulty)] = 
						squaresLevel[(emptyTileX) + ((emptyTileY+1)*difficulty)];
					squaresLevel[(emptyTileX) + ((emptyTileY+1)*difficulty)] = 
						difficulty*difficulty-1;
					emptyTileY++;
				}					
			}
		}
		else{
			if(topleft){
				if(emptyTileX > 0){
					squaresLevel[(emptyTileX) + (emptyTileY*difficulty)] = 
						squaresLevel[(emptyTileX-1) + (emptyTileY*difficulty)];
					squaresLevel[(emptyTileX-1) + (emptyTileY*difficulty)] = 
						difficulty*difficulty-1;
					emptyTileX--;
				}					
			}
			else{
				if(emptyTileX < (difficulty-1)){
					squaresLevel[(emptyTileX) + (emptyTileY*difficulty)] = 
						squaresLevel[(emptyTileX+1) + (emptyTileY*difficulty)];
					squaresLevel[(emptyTileX+1) + (emptyTileY*difficulty)] = 
						difficulty*difficulty-1;
					emptyTileX++;
				}				
			}
		}
		
	}
	
	Bitmap offscreenBitmap;
	Canvas offscreenCanvas;
	
	// screen variables
	int				screenWidth;
	int 			screenHeight;
	// paint variables
	Paint	paint;
	
	// circles puzzle
	int circlesDifficulty;
	CircleTile[] circlesCircleTile;
	
	// squares puzzle
	int difficulty;
	/**
	 * The empty square holds the value difficulty*difficulty-1, and cell (x, y) sits at index x +
	 * y*difficulty; travelHome and shuffleNext keep emptyTileX/emptyTileY pointing at that cell.
	 */
	int[] squaresLevel;
	int[] squaresBorders;
	int emptyTileX, emptyTileY;
	
	/**
	 * Credit rows are laid out as running offsets, so creditData must not be empty and creditInfo
	 * must have at least as many entries.
	 */
	public void menuPrepareCredits(){
		int _max_width = (screenWidth / 2);
		int _current_font_size = 50;
		int _current_font_spacing = 2;
		boolean _continue = true;
		int currentString = 0;
		if(creditSize == null){
			creditSize = new int[creditData.length];
		}
		paint.setTextSize(_current_font_size);
		// The body runs once, so each string wider than half the screen lowers the size by exactly
		// one point from 50.
		while(_continue){
			for(currentString=0;currentString<creditData.length;currentString++){
				paint.setTextSize(_current_font_size);
				if(paint.measureText(creditData[currentString]) > _max_width){
					_current_font_size--;
				}
			}
			_continue = false;
		}
		for(currentString=0;currentString<creditData.length;currentString++){		
			// The first row starts at offset 0; each later row adds the height of its own kind to
			// the previous offset.
			if(currentString == 0){
				creditSize[currentString] = 0;
			}
			else{
				switch(creditInfo[currentString]){
				case 0:
					creditSize[currentString] = creditSize[currentString-1] + _current_font_size + _current_font_spacing;
					break;
				case 1:
					creditSize[currentString] = creditSize[currentString-1] + _current_font_size + _current_font_spacing;
					break;
				case 2:
					creditSize[currentString] = creditSize[currentString-1] + _current_font_size + _current_font_spacing;
					break;
				case 3:
					creditSize[currentString] = creditSize[currentString-1] + _current_font_size + _current_font_spacing;
					break;
				case 4:
					creditSize[currentString] = creditSize[currentString-1] + _current_font_size + _current_font_spacing;
					break;
				case 5:
					// Kind 5 takes two lines plus 4 pixels.
					creditSize[currentString] = creditSize[currentString-1] + (_current_font_size * 2) + 4;
					break;
				case 6:
					// Kind 6 leaves a gap of twenty lines plus 40 pixels.
					creditSize[currentString] = creditSize[currentString-1] + (_current_font_size * 20) + 40;
					break;
				}
			}
		}
		creditsFontSize = _current_font_size;
		// Integer math gives about 80%, rounded down: 50 becomes 40, 47 becomes 37.
		creditsFontSizeSmall = creditsFontSize * 100 / 10 * 8 / 100;
		creditsCurrentScroll = 0;
		// The offset of the last row is the total scroll length.
		creditsFullSize = creditSize[(creditSize.length-1)];

	}
	
	/**
	 * When waitForNext is set, the wait comes before any bitmap is freed. Each bitmap is set to
	 * null after recycle so a repeated call skips it.
	 */
	void releaseMenu(boolean waitForNext){
		if(waitForNext){
			waitForNextScreen(11);
		}
		if(menuLogoBitmap != null){
			menuLogoBitmap.recycle();
			menuLogoBitmap = null;
		}
		if(menuBackBitmap != null){
			menuBackBitmap.recycle();
			menuBackBitmap = null;
		}
		if(menuForeBitmap != null){
			menuForeBitmap.recycle();
			menuForeBitmap = null;
		}
		if(menuMiddleBitmap != null){
			menuMiddleBitmap.recycle();
			menuMiddleBitmap = null;
		}
		if(nextBitmap != null){
			nextBitmap.recycle();
			nextBitmap = null;
		}
		if(aboutBitmap != null){
			aboutBitmap.recycle();
			aboutBitmap = null;
		}
		if(menuBitmap != null){
			menuBitmap.recycle();
			menuBitmap = null;
		}
		if(muteBitmap != null){
			muteBitmap.recycle();
			muteBitmap = null;
		}
		if(playBitmap != null){
			playBitmap.recycle();
			playBitmap = null;
		}
		if(unmuteBitmap != null){
			unmuteBitmap.recycle();
			unmuteBitmap = null;
		}
		if(creditsGradientBitmap != null){
			creditsGradientBitmap.recycle();
			creditsGradientBitmap = null;
		}
	}
	
	// moves a main menu button one tile in the given direction
	void mainMoveButton(int button, int dirX, int dirY){
		switch(button){
		case 2:
			mainHelpRect.offset((mainTileSize+mainSpacing)*dirX, (mainTileSize+mainSpacing)*dirY);
			break;
		case 3:
			mainPlayRect.offset((mainTileSize+mainSpacing)*dirX, (mainTileSize+mainSpacing)*dirY);
			break;
		case 4:
			mainSettingsRect.offset((mainTileSize+mainSpacing)*dirX, (mainTileSize+mainSpacing)*dirY);
			break;
		case 5:
			mainAboutRect.offset((mainTileSize+mainSpacing)*dirX, (mainTileSize+mainSpacing)*dirY);
			break;
		case 6:
			mainMuteRect.offset((mainTileSize+mainSpacing)*dirX, (mainTileSize+mainSpacing)*dirY);
			break;
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder){
		// Intro counters are reset every time the surface is created, so the intro plays again.
		introShow = true;
		titleOutline = 0;
		titleInline = 0;
		titlePresents = 0;
		titleTitle = 0;
		titlePause = 0;
		titleLoadMenu = 0;
		waitForScreenChange = new Object();
		random = new Random();
		messageHandler = new Handler();
		screenHeight = getHeight();
		screenWidth = getWidth();
		// The offscreen buffer matches the view size read just above.
		offscreenBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		offscreenCanvas = new Canvas(offscreenBitmap);
		paint = new Paint();
		paint.setColor(-15658215);
		paint.setTextAlign(Paint.Align.LEFT);
		loadPaint = new Paint();
		loadPaint.setColor(-15658215);
		loadPaint.setTextAlign(Paint.Align.LEFT);
		screenCurrent = 0;
		levelToLoad = 0;
		messageHandler.post(loadMenuRunnable);
		// The thread is created only when none exists; the same object is then started.
		if(puzzleThread == null){
			puzzleThread = new PuzzleThread(getHolder(), this);
		}
		puzzleThread.setRunning(true);
		puzzleThread.start();
		setOnTouchListener(this);
		mainLayout = (AbsoluteLayout) PuzzleSettings.applicationContext.findViewById(R.id.MainLayout);
		layoutInflater = (LayoutInflater) PuzzleSettings.applicationContext.getSystemService("layout_inflater");
		loadAds();
	}
	
	private boolean isCirclesSolved(){
		// Only the first circlesDifficulty tiles are checked; with none, the puzzle counts as
		// solved.
		for(int currentCircle=0;currentCircle<(circlesDifficulty);currentCircle++){
			if(!circlesCircleTile[currentCircle].solved){
				return(false);
			}
		}
		return(true);
	}
	// border 0: tile in place, 1: tile one step away, 2: tile further away
	private boolean isSquaresSolved(){
		boolean _solved = true;
		int _currentTile = 0;
		int _tileCorrectX, _tileCorrectY, _tileActualX, _tileActualY;
		int _deltaX, _deltaY;
		_tileCorrectX = _tileCorrectY = 0;
		for(_currentTile=0;_currentTile<(difficulty*difficulty);_currentTile++){
			if(squaresLevel[_currentTile] != _currentTile){
				_tileActualX = squaresLevel[_currentTile] % difficulty;
				_tileActualY = squaresLevel[_currentTile] / difficulty;
				if((_tileCorrectX == _tileActualX)||(_tileCorrectY == _tileActualY)){
					_deltaX = (_tileCorrectX-_tileActualX)*(_tileCorrectX-_tileActualX);
					_deltaY = (_tileCorrectY-_tileActualY)*(_tileCorrectY-_tileActualY);
					if(((_deltaX==1)&&(_deltaY==0))||((_deltaX==0)&&(_deltaY==1))){
						squaresBorders[_currentTile] = 1;
					}
					else{
						squaresBorders[_currentTile] = 2;
					}	
				}
				else{
					squaresBorders[_currentTile] = 2;
				}
				_solved = false;
			}
			else{
				squaresBorders[_currentTile] = 0;
			}
			_tileCorrectX++;
			if(_tileCorrectX == difficulty){
				_tileCorrectX = 0;
				_tileCorrectY++;
			}
		}
		return(_solved);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder){
		// Resume is turned off before stopping and shutting down.
		PuzzleSettings.applicationContext.canBeResumed = false;
		handleStop();
		handleShutdown();
	}
	
	void mainPuzzleMove(){
		boolean mainPuzzleMoveX = true;
		boolean mainPuzzleMovePositive = true;
		mainPuzzleMoveX = random.nextBoolean();
		// Rolling again when the axis matches the last move cuts the chance of repeating an axis
		// from one half to one quarter.
		if(mainPuzzleMoveX == mainPuzzleLastMoveX){
			mainPuzzleMoveX = random.nextBoolean();
		}
		mainPuzzleLastMoveX = mainPuzzleMoveX;
		if(mainPuzzleMoveX){
			// The menu grid is 3 by 3 with 8 as the empty cell; at an edge the only possible move
			// is inward.
			if(mainPuzzleEmptyX == 2){
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX] = mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX-1];
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX-1] = 8;
				// The button that fills the empty cell moves opposite to the direction the empty
				// cell travels.
				mainMoveButton(mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX], 1, 0);
				mainPuzzleEmptyX--;
			}
			else if(mainPuzzleEmptyX == 0){
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX] = mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX+1];
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX+1] = 8;
				mainMoveButton(mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX], -1, 0);
				mainPuzzleEmptyX++;
			}
			else{
				mainPuzzleMovePositive = random.nextBoolean();
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX] = 
					mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX+(mainPuzzleMovePositive ? 1 : -1)];
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX+(mainPuzzleMovePositive ? 1 : -1)] = 8;
				mainMoveButton(mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX], -(mainPuzzleMovePositive ? 1 : -1), 0);
				mainPuzzleEmptyX+=(mainPuzzleMovePositive ? 1 : -1);
			}
		}
		else{
			if(mainPuzzleEmptyY == 2){
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX] = mainPuzzle[mainPuzzleEmptyY-1][mainPuzzleEmptyX];
				mainPuzzle[mainPuzzleEmptyY-1][mainPuzzleEmptyX] = 8;
				mainMoveButton(mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX], 0, 1);
				mainPuzzleEmptyY--;
			}
			else if(mainPuzzleEmptyY == 0){
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX] = mainPuzzle[mainPuzzleEmptyY+1][mainPuzzleEmptyX];
				mainPuzzle[mainPuzzleEmptyY+1][mainPuzzleEmptyX] = 8;
				mainMoveButton(mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX], 0, -1);
				mainPuzzleEmptyY++;
			}
			else{
				mainPuzzleMovePositive = random.nextBoolean();
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX] = 
					mainPuzzle[mainPuzzleEmptyY+(mainPuzzleMovePositive ? 1 : -1)][mainPuzzleEmptyX];
				mainPuzzle[mainPuzzleEmptyY+(mainPuzzleMovePositive ? 1 : -1)][mainPuzzleEmptyX] = 8;
				mainMoveButton(mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX], 0, -(mainPuzzleMovePositive ? 1 : -1));
				mainPuzzleEmptyY+=(mainPuzzleMovePositive ? 1 : -1);
				
			}
		}
		
	}
	
}
