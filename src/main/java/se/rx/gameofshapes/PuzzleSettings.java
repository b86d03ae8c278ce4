/*
 * Keeps the game's saved settings and per-level progress in static fields and moves them to and
 * from a private file of primitive values. A fixed table of typed entries defines the file layout.
 * Loading reads the file into the table's values, then setValuesFromSaveFile unpacks each level
 * block into per-world unlock, highscore and timer arrays. Saving packs those arrays back into the
 * table and writes every entry in table order. Each entry records the file version that introduced
 * it, so an older file is read by skipping entries newer than the version stamped at its start.
 * selectWorld points the unsuffixed arrays at one world's arrays, and setContext and
 * setPuzzleSurface must run before loading or saving.
 */
package se.rx.gameofshapes;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * Every field, method and the nested type are static, so one copy of this state is shared by every
 * caller in the process and the class is used without creating an instance.
 */
public class PuzzleSettings {
	
	/**
	 * Bare name passed to openFileInput and openFileOutput. Those Context methods take a plain
	 * name rather than a path, so the file lives in the app's private files directory.
	 */
	static final String SAVE_FILE_NAME = "rx_save_file";
	static final boolean LOG_ENABLED = false;
	/**
	 * Current save-format version. Saving stamps it into entry 0 of every file it writes, and
	 * loading compares each entry's since value with the version read back. Entries marked since
	 * 5, which are all of the third world, are therefore read only from files stamped 5.
	 */
	static final int version = 5;

	/**
	 * Reference vertical density for the multiplier: a screen at exactly 240 dpi gets a multiplier
	 * of 1.0.
	 */
	static final float refYdpi = 240.0f;
	/**
	 * Set by setYdpi to ydpi / refYdpi. It stays 0 until that call, so any size multiplied by it
	 * before then comes out as 0.
	 */
	static float ydpiMultiplier = 0f;
	/**
	 * Raw vertical dots per inch from the last call to setYdpi.
	 */
	static float ydpi = 0f;

	static DisplayMetrics metrics = null;
	/**
	 * Activity used as the Context that opens the save file. It is set by setContext and used by
	 * both load and save, which throw NullPointerException while it is still null.
	 */
	static PuzzleActivity applicationContext = null;
	/**
	 * Surface whose musicMuted flag is copied into the MUTED entry on every save. It is set
	 * through setPuzzleSurface and must be set before saveSettinsToFile runs.
	 */
	static PuzzleSurface applicationPuzzleSurface = null;
	/**
	 * Filled from the MUTED entry by setValuesFromSaveFile. Saving never reads this field; it
	 * takes the mute state from the puzzle surface instead.
	 */
	public static boolean muted;

	public static boolean hints;

	static int test = 10;
	
	/**
	 * Progress for world index 0, allocated and filled by setValuesFromSaveFile and null before
	 * that. The challenge array has one circles value per level, indexed by level 0–19.
	 */
	public static int[] highscoresCircleChallenge1;
	/**
	 * Laid out as [level][slot], with five slots per level. The values come from the five
	 * highscore entries of each circles block, which follow the unlock flag and the challenge
	 * entry.
	 */
	public static int[][] highscoresCircles1;
	public static int[][] highscoresSquares1;
	/**
	 * Also laid out as [level][slot]. The values come from the five entries that close each block,
	 * right after that block's five highscores.
	 */
	public static int[][] timersCircles1;
	public static int[][] timersSquares1;
	/**
	 * One flag per level. In the table only level 0 of each shape starts true, so before any save
	 * the other levels read as locked.
	 */
	public static boolean[] circlesUnlocked1;
	public static boolean[] squaresUnlocked1;
	
	/**
	 * Same shapes as the world-index-0 arrays, for world index 1. Every entry behind them has
	 * since 4, so a file stamped below 4 leaves all of them at the table defaults.
	 */
	public static int[] highscoresCircleChallenge2;
	public static int[][] highscoresCircles2;
	public static int[][] highscoresSquares2;
	public static int[][] timersCircles2;
	public static int[][] timersSquares2;
	public static boolean[] circlesUnlocked2;
	public static boolean[] squaresUnlocked2;
	
	/**
	 * Same shapes again, for world index 2. Its entries have since 5 and are read only from files
	 * stamped with the current version.
	 */
	public static int[] highscoresCircleChallenge3;
	public static int[][] highscoresCircles3;
	public static int[][] highscoresSquares3;
	public static int[][] timersCircles3;
	public static int[][] timersSquares3;
	public static boolean[] circlesUnlocked3;
	public static boolean[] squaresUnlocked3;
	
	// the currently selected world's data
	public static int[] highscoresCircleChallenge;
	/**
	 * These seven fields are references set by selectWorld, not copies. A write through
	 * highscoresCircles changes the selected world's array, and saveSettinsToFile reads that array
	 * back. They stay null until selectWorld runs. If setValuesFromSaveFile reallocates the
	 * per-world arrays afterwards, they keep pointing at the old arrays.
	 */
	public static int[][] highscoresCircles;
	public static int[][] highscoresSquares;
	public static int[][] timersCircles;
	public static int[][] timersSquares;
	public static boolean[] circlesUnlocked;
	public static boolean[] squaresUnlocked;
	
	/**
	 * 0-based world index recorded by selectWorld. Values outside 0–2 are stored too, even though
	 * they leave the current-world arrays unchanged.
	 */
	static int world = 0;
	/**
	 * Becomes true only after a file has been read through without an IOException and unpacked.
	 * saveSettinsToFile checks it before touching the per-world arrays, which are null until
	 * setValuesFromSaveFile runs. While it is false, level entries are written from the table as
	 * they stand.
	 */
	public static boolean settingLoaded = false;

	/**
	 * One slot of the save file: its primitive type, its current value, the first file version
	 * that contains it, and an optional handle tag. The handles share one number space. The values
	 * 0–2 name the single settings, 10000 or 20000 plus world*100 plus level tag the first entry
	 * of a level block, and -1 marks the untagged entries that the block readers reach by
	 * position.
	 */
	static private class SaveEntry {
		/**
		 * Handle for untagged entries. Both setValuesFromSaveFile and the copy-back loop in
		 * saveSettinsToFile skip these at the top level and reach them only by advancing i inside
		 * a level block.
		 */
		static final int DEFAULT = -1;
		/**
		 * Handle of the version entry. That entry must stay at index 0, because loading reads
		 * index 0 unconditionally to learn the file's version before it judges any other entry.
		 */
		static final int VERSION = 0;
		/**
		 * Handle of the mute flag. Loading copies it into muted, and saving refreshes it from the
		 * puzzle surface.
		 */
		static final int MUTED = 1;
		/**
		 * Tag for the third leading entry. It is read and written by position like the others and
		 * keeps index 2, between MUTED and the first level block.
		 */
		static final int HINTS = 2;
		
		/**
		 * After the three settings, the table holds, for each world 0–2 and each level 0–19, a
		 * circles block of 12 entries (unlock flag, challenge score, five highscores, five timers)
		 * and then a squares block of 11 (unlock flag, five highscores, five timers). That gives 3
		 * + 3*20*(12+11) = 1383 entries. The block readers and writers depend on exactly these
		 * counts and this order, so an extra or missing entry shifts every later value.
		 */
		static final int CIRCLES = 10000;
		/**
		 * Base for squares handles, kept above every circles handle. Worked decode: world index 1,
		 * level 5 gives 20000 + 100 + 5 = 20105. Then 20105 - 20000 = 105, 105 / 100 = 1 and 105 -
		 * 100 = 5. A level of 100 or more would spill into the next world's range, and the
		 * decoders also reject any level of 20 or more.
		 */
		static final int SQUARES = 20000;
		
		/**
		 * The type code selects which ObjectOutputStream or ObjectInputStream primitive call moves
		 * the value, and which wrapper the value must hold: Boolean for BOOLEAN, Integer for
		 * INTEGER. For STRING nothing is written or read.
		 */
		static final int BOOLEAN = 0;
		static final int INTEGER = 1;
		static final int STRING = 2;
		
		public int type; 
		/**
		 * Boxed current value. Loading replaces it with what was read, and saving overwrites level
		 * entries from the arrays. The casts on both sides throw ClassCastException if it holds
		 * the other wrapper type.
		 */
		public Object value;
		/**
		 * First file version that contains this entry. Loading reads the entry only when since is
		 * at most the file's version; otherwise the entry keeps its current value, which is the
		 * constructor default unless something has already replaced it.
		 */
		public int since;
		public int handle;
		/**
		 * Refers to the same object as value at construction and is assigned only by the
		 * constructors.
		 */
		public Object defaultValue;
		
		/**
		 * Builds an untagged entry. Value starts as the default, so an entry that an older file
		 * does not contain still has a usable value after loading.
		 */
		public SaveEntry(int inType, Object inDefaultValue, int inSince)
		{
			type = inType;
			value = inDefaultValue;
			defaultValue = inDefaultValue;
			since = inSince;
			handle = DEFAULT;
		}
		/**
		 * Builds a tagged entry. A handle marks either a single setting or the first entry of a
		 * level block, where the block readers start their positional reads.
		 */
		public SaveEntry(int inType, Object inDefaultValue, int inSince, int inHandle)
		{
			type = inType;
			value = inDefaultValue;
			defaultValue = inDefaultValue;
			since = inSince;
			handle = inHandle;
		}
	}
	
	/*
	 * nomenclature:
	 *   10000 + world*100 + level: circles
	 *   20000 + world*100 + level: squares
	*/
	static SaveEntry[] saveFile = {
		// handle values are used internally in the save file, to be able to have nice offsets for levels
		new SaveEntry(SaveEntry.INTEGER, version, 1, SaveEntry.VERSION),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, SaveEntry.MUTED),
		new SaveEntry(SaveEntry.BOOLEAN, true, 1, SaveEntry.HINTS),
		// circles and squares - world 1
		new SaveEntry(SaveEntry.BOOLEAN, true, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x00),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, true, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x00),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x01),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x01),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x02),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x02),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x03),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x03),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x04),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x04),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x05),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x05),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x06),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x06),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x07),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x07),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x08),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x08),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x09),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x09),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x0A),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x0A),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x0B),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x0B),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x0C),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x0C),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x0D),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x0D),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x0E),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x0E),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x0F),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x0F),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x10),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x10),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x11),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x11),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x12),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x12),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.CIRCLES+0*100+0x13),
		new SaveEntry(SaveEntry.INTEGER, -1, 3),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.BOOLEAN, false, 1, PuzzleSettings.SaveEntry.SQUARES+0*100+0x13),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 1),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		new SaveEntry(SaveEntry.INTEGER, -1, 2),
		
		
		
		// circles and squares - world 2
		new SaveEntry(SaveEntry.BOOLEAN, true, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x00),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, true, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x00),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x01),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x01),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x02),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x02),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x03),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x03),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x04),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x04),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x05),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x05),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x06),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x06),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x07),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x07),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x08),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x08),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x09),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x09),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x0A),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x0A),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x0B),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x0B),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x0C),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x0C),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x0D),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x0D),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x0E),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x0E),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x0F),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x0F),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x10),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x10),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x11),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x11),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x12),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x12),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.CIRCLES+1*100+0x13),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.BOOLEAN, false, 4, PuzzleSettings.SaveEntry.SQUARES+1*100+0x13),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		new SaveEntry(SaveEntry.INTEGER, -1, 4),
		
		
		
		// circles and squares - world 3
		new SaveEntry(SaveEntry.BOOLEAN, true, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x00),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, true, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x00),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x01),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x01),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x02),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x02),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x03),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x03),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x04),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x04),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x05),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x05),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x06),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x06),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x07),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x07),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x08),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x08),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x09),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x09),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x0A),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x0A),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x0B),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x0B),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x0C),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x0C),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x0D),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x0D),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x0E),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x0E),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x0F),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x0F),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x10),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x10),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x11),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x11),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x12),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x12),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.CIRCLES+2*100+0x13),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.BOOLEAN, false, 5, PuzzleSettings.SaveEntry.SQUARES+2*100+0x13),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
		new SaveEntry(SaveEntry.INTEGER, -1, 5),
	};
	
	/**
	 * Must run before loadSettingsFromFile or saveSettinsToFile, both of which open the save file
	 * through this activity.
	 */
	public static void setContext(PuzzleActivity context)
	{
		applicationContext = context;
	}
	
	/**
	 * Points the seven current-world arrays at one world's arrays. The argument is 0-based, so 0
	 * selects the arrays suffixed 1. Call it after setValuesFromSaveFile, because the switch
	 * copies whatever references the per-world fields hold at that moment, null included.
	 */
	public static void selectWorld(int world)
	{
		// The index is stored before the switch. An index outside 0–2 is still recorded, while no
		// case matches and the current arrays keep their previous targets.
		PuzzleSettings.world = world;
		switch(world)
		{
			case 0:
			{
				// Only references are assigned here. Afterwards circlesUnlocked and
				// circlesUnlocked1 are the same array, so unlocking a level through either name is
				// visible to the save pass.
				circlesUnlocked            = circlesUnlocked1;
				squaresUnlocked            = squaresUnlocked1;
				// The challenge array is one-dimensional, one score per circles level, unlike the
				// [level][slot] highscore and timer arrays beside it.
				highscoresCircleChallenge  = highscoresCircleChallenge1;
				highscoresCircles          = highscoresCircles1;
				highscoresSquares          = highscoresSquares1;
				timersCircles              = timersCircles1;
				timersSquares              = timersSquares1;
				break;
			}
			case 1:
			{
				circlesUnlocked            = circlesUnlocked2;
				squaresUnlocked            = squaresUnlocked2;
				highscoresCircleChallenge  = highscoresCircleChallenge2;
				highscoresCircles          = highscoresCircles2;
				highscoresSquares          = highscoresSquares2;
				timersCircles              = timersCircles2;
				timersSquares              = timersSquares2;
				break;
			}
			case 2:
			{
				circlesUnlocked            = circlesUnlocked3;
				squaresUnlocked            = squaresUnlocked3;
				highscoresCircleChallenge  = highscoresCircleChallenge3;
				highscoresCircles          = highscoresCircles3;
				highscoresSquares          = highscoresSquares3;
				timersCircles              = timersCircles3;
				timersSquares              = timersSquares3;
				break;
			}
		}
	}
	
	/**
	 * Needed before saving, which reads the surface's musicMuted flag into the MUTED entry.
	 */
	public static void setPuzzleSurface(PuzzleSurface puzzleSurface)
	{
		applicationPuzzleSurface = puzzleSurface;
	}
	
	/**
	 * Unpacks the table into freshly allocated per-world arrays. It walks the table once and acts
	 * only on tagged entries. A level-block tag triggers a positional read of that block's
	 * following entries, advancing i past them so the outer loop resumes at the next block's tag.
	 */
	public static void setValuesFromSaveFile()
	{
		// Each call replaces all 21 per-world arrays. The current-world aliases keep pointing at
		// the previous arrays until selectWorld is called again. The sizes, 20 levels by 5 slots,
		// match the level numbers 0x00–0x13 in the table.
		highscoresCircleChallenge1  = new int[20];
		highscoresCircles1          = new int[20][5];
		highscoresSquares1          = new int[20][5];
		timersCircles1              = new int[20][5];
		timersSquares1              = new int[20][5];
		// New boolean arrays start all false and new int arrays all 0. Every slot is then
		// overwritten, because each of the 20 levels of each shape in each world has a block in
		// the table.
		circlesUnlocked1            = new boolean[20];
		squaresUnlocked1            = new boolean[20];
		highscoresCircleChallenge2  = new int[20];
		highscoresCircles2          = new int[20][5];
		highscoresSquares2          = new int[20][5];
		timersCircles2              = new int[20][5];
		timersSquares2              = new int[20][5];
		circlesUnlocked2            = new boolean[20];
		squaresUnlocked2            = new boolean[20];
		highscoresCircleChallenge3  = new int[20];
		highscoresCircles3          = new int[20][5];
		highscoresSquares3          = new int[20][5];
		timersCircles3              = new int[20][5];
		timersSquares3              = new int[20][5];
		circlesUnlocked3            = new boolean[20];
		squaresUnlocked3            = new boolean[20];
		
		// i is also advanced inside the block branches. The loop's own increment then steps from a
		// block's last entry to the next block's tag.
		for(int i = 0; i < saveFile.length; i++)
		{
			// In this table, untagged entries reach this test only after a block tag that failed
			// the world or level check. Its followers are then passed over one per iteration.
			if(saveFile[i].handle != SaveEntry.DEFAULT)
			{
				// The cast unboxes the Boolean in the MUTED entry: the value read from the file,
				// or the table's current value if loading skipped the entry.
				if(saveFile[i].handle == SaveEntry.MUTED)
				{
					muted = (Boolean)saveFile[i].value;
				}
				else if(saveFile[i].handle >= SaveEntry.SQUARES) // squares
				{
					// Squares are tested first because every squares handle is also >= CIRCLES.
					// Worked decode for handle 20213: 20213 - 20000 = 213, integer division gives
					// 213 / 100 = 2, and 213 - 200 = 13, so world index 2, level 13.
					int currentLevel = saveFile[i].handle - SaveEntry.SQUARES;
					int currentWorld = currentLevel/100;
					currentLevel -= currentWorld*100;
					
					// The level bound keeps the index inside the 20-slot arrays. A world index
					// other than 0–2 falls through to the error branch.
					if((currentWorld == 0) && (currentLevel < 20))
					{
						// A squares block is its tag plus ten untagged entries. The unlock flag is
						// stored on the tag itself, and each statement then moves i one entry
						// forward.
						squaresUnlocked1[currentLevel]               = (Boolean)saveFile[i].value; i++;
						// The five highscores come next, in slot order 0–4. For world index 0 they
						// have since 1, so any stamped file supplies them.
						highscoresSquares1[currentLevel][0]          = (Integer)saveFile[i].value; i++;
						highscoresSquares1[currentLevel][1]          = (Integer)saveFile[i].value; i++;
						highscoresSquares1[currentLevel][2]          = (Integer)saveFile[i].value; i++;
						highscoresSquares1[currentLevel][3]          = (Integer)saveFile[i].value; i++;
						highscoresSquares1[currentLevel][4]          = (Integer)saveFile[i].value; i++;
						// The timers follow the highscores. For world index 0 these five entries
						// have since 2, so a file stamped 1 leaves them at the table default of
						// -1.
						timersSquares1[currentLevel][0]              = (Integer)saveFile[i].value; i++;
						timersSquares1[currentLevel][1]              = (Integer)saveFile[i].value; i++;
						timersSquares1[currentLevel][2]              = (Integer)saveFile[i].value; i++;
						timersSquares1[currentLevel][3]              = (Integer)saveFile[i].value; i++;
						// There is no i++ here. i stays on the block's last entry, and the for
						// loop's increment lands on the next tag, 11 entries after this block's
						// tag.
						timersSquares1[currentLevel][4]              = (Integer)saveFile[i].value;
					}
					else if((currentWorld == 1) && (currentLevel < 20))
					{
						// World index 1 entries all have since 4. From a file stamped 3 or lower
						// these slots receive the table defaults: true for level 0's flag, false
						// for the other flags and -1 for every score and timer.
						squaresUnlocked2[currentLevel]               = (Boolean)saveFile[i].value; i++;
						highscoresSquares2[currentLevel][0]          = (Integer)saveFile[i].value; i++;
						highscoresSquares2[currentLevel][1]          = (Integer)saveFile[i].value; i++;
						highscoresSquares2[currentLevel][2]          = (Integer)saveFile[i].value; i++;
						highscoresSquares2[currentLevel][3]          = (Integer)saveFile[i].value; i++;
						highscoresSquares2[currentLevel][4]          = (Integer)saveFile[i].value; i++;
						timersSquares2[currentLevel][0]              = (Integer)saveFile[i].value; i++;
						timersSquares2[currentLevel][1]              = (Integer)saveFile[i].value; i++;
						timersSquares2[currentLevel][2]              = (Integer)saveFile[i].value; i++;
						timersSquares2[currentLevel][3]              = (Integer)saveFile[i].value; i++;
						timersSquares2[currentLevel][4]              = (Integer)saveFile[i].value;
					}
					else if((currentWorld == 2) && (currentLevel < 20))
					{
						// World index 2 entries all have since 5, so only files stamped with the
						// current version supply them; older files leave the defaults here.
						squaresUnlocked3[currentLevel]               = (Boolean)saveFile[i].value; i++;
						highscoresSquares3[currentLevel][0]          = (Integer)saveFile[i].value; i++;
						highscoresSquares3[currentLevel][1]          = (Integer)saveFile[i].value; i++;
						highscoresSquares3[currentLevel][2]          = (Integer)saveFile[i].value; i++;
						highscoresSquares3[currentLevel][3]          = (Integer)saveFile[i].value; i++;
						highscoresSquares3[currentLevel][4]          = (Integer)saveFile[i].value; i++;
						timersSquares3[currentLevel][0]              = (Integer)saveFile[i].value; i++;
						timersSquares3[currentLevel][1]              = (Integer)saveFile[i].value; i++;
						timersSquares3[currentLevel][2]              = (Integer)saveFile[i].value; i++;
						timersSquares3[currentLevel][3]              = (Integer)saveFile[i].value; i++;
						timersSquares3[currentLevel][4]              = (Integer)saveFile[i].value;
					}
					else
					{
						// Only the tag is consumed. Its untagged followers are then skipped one
						// per iteration by the DEFAULT check, so reading stays aligned for the
						// next block.
						System.out.println("Error loading Squares data!");
					}
				}
				else if(saveFile[i].handle >= SaveEntry.CIRCLES) // circles
				{
					// The same decode, using the 10000 base. It is reached only for handles from
					// 10000 to 19999, since larger ones took the squares branch.
					int currentLevel = saveFile[i].handle - SaveEntry.CIRCLES;
					int currentWorld = currentLevel/100;
					currentLevel -= currentWorld*100;
					
					if((currentWorld == 0) && (currentLevel < 20))
					{
						// A circles block is one entry longer than a squares block. The challenge
						// score sits between the unlock flag and the highscores, which gives 12
						// entries in all.
						circlesUnlocked1[currentLevel]               = (Boolean)saveFile[i].value; i++;
						// For world index 0 this entry has since 3. Files stamped 1 or 2 leave it
						// at -1, while the highscores around it are still read.
						highscoresCircleChallenge1[currentLevel]     = (Integer)saveFile[i].value; i++;
						highscoresCircles1[currentLevel][0]          = (Integer)saveFile[i].value; i++;
						highscoresCircles1[currentLevel][1]          = (Integer)saveFile[i].value; i++;
						highscoresCircles1[currentLevel][2]          = (Integer)saveFile[i].value; i++;
						highscoresCircles1[currentLevel][3]          = (Integer)saveFile[i].value; i++;
						highscoresCircles1[currentLevel][4]          = (Integer)saveFile[i].value; i++;
						// For world index 0 these circles timers have since 2, like the squares
						// timers, so a file stamped 1 supplies the highscores but not the timers.
						timersCircles1[currentLevel][0]              = (Integer)saveFile[i].value; i++;
						timersCircles1[currentLevel][1]              = (Integer)saveFile[i].value; i++;
						timersCircles1[currentLevel][2]              = (Integer)saveFile[i].value; i++;
						timersCircles1[currentLevel][3]              = (Integer)saveFile[i].value; i++;
						// After this statement i is 11 past the tag. The loop increment reaches
						// the squares tag of the same level, which sits right after each circles
						// block.
						timersCircles1[currentLevel][4]              = (Integer)saveFile[i].value;
					}
					else if((currentWorld == 1) && (currentLevel < 20))
					{
						// World index 1's circles block has the same 12 slots, but every one has
						// since 4, including the challenge score.
						circlesUnlocked2[currentLevel]               = (Boolean)saveFile[i].value; i++;
						highscoresCircleChallenge2[currentLevel]     = (Integer)saveFile[i].value; i++;
						highscoresCircles2[currentLevel][0]          = (Integer)saveFile[i].value; i++;
						highscoresCircles2[currentLevel][1]          = (Integer)saveFile[i].value; i++;
						highscoresCircles2[currentLevel][2]          = (Integer)saveFile[i].value; i++;
						highscoresCircles2[currentLevel][3]          = (Integer)saveFile[i].value; i++;
						highscoresCircles2[currentLevel][4]          = (Integer)saveFile[i].value; i++;
						timersCircles2[currentLevel][0]              = (Integer)saveFile[i].value; i++;
						timersCircles2[currentLevel][1]              = (Integer)saveFile[i].value; i++;
						timersCircles2[currentLevel][2]              = (Integer)saveFile[i].value; i++;
						timersCircles2[currentLevel][3]              = (Integer)saveFile[i].value; i++;
						timersCircles2[currentLevel][4]              = (Integer)saveFile[i].value;
					}
					else if((currentWorld == 2) && (currentLevel < 20))
					{
						circlesUnlocked3[currentLevel]               = (Boolean)saveFile[i].value; i++;
						highscoresCircleChallenge3[currentLevel]     = (Integer)saveFile[i].value; i++;
						highscoresCircles3[currentLevel][0]          = (Integer)saveFile[i].value; i++;
						highscoresCircles3[currentLevel][1]          = (Integer)saveFile[i].value; i++;
						highscoresCircles3[currentLevel][2]          = (Integer)saveFile[i].value; i++;
						highscoresCircles3[currentLevel][3]          = (Integer)saveFile[i].value; i++;
						highscoresCircles3[currentLevel][4]          = (Integer)saveFile[i].value; i++;
						timersCircles3[currentLevel][0]              = (Integer)saveFile[i].value; i++;
						timersCircles3[currentLevel][1]              = (Integer)saveFile[i].value; i++;
						timersCircles3[currentLevel][2]              = (Integer)saveFile[i].value; i++;
						timersCircles3[currentLevel][3]              = (Integer)saveFile[i].value; i++;
						timersCircles3[currentLevel][4]              = (Integer)saveFile[i].value;
					}
					else
					{
						System.out.println("Error loading Circles data!");
					}
				}
			}
		}
	}
	
	/**
	 * Stores the density and its ratio to 240. For example, 480 gives 2.0, 160 gives about 0.667,
	 * and 240 gives 1.0.
	 */
	public static void setYdpi(float inYdpi)
	{
		ydpi = inYdpi;
		ydpiMultiplier = inYdpi / refYdpi;
	}
	
	/**
	 * Reads the save file into the table, then unpacks it with setValuesFromSaveFile and sets
	 * settingLoaded. A missing file, an unreadable stream header or a read failure each end the
	 * load early with settingLoaded unchanged, and the per-world arrays left as they were (null on
	 * a first run).
	 */
	public static void loadSettingsFromFile()
	{
		FileInputStream fis;
		try
        {
			// Requires setContext first. When no save file exists, openFileInput throws
			// FileNotFoundException, which the outer catch handles; this is the path taken before
			// the first save.
			fis = applicationContext.openFileInput(SAVE_FILE_NAME);
			ObjectInputStream ois = null;
			try
			{
				// The ObjectInputStream constructor reads and checks the stream header
				// immediately, so an empty or non-object-stream file fails here rather than at the
				// first value.
				ois = new ObjectInputStream(fis);
			}
			catch (StreamCorruptedException e)
			{
				// StreamCorruptedException extends IOException, so it has to be caught before the
				// broader catch. Both catches leave ois null, which the check below handles.
				e.printStackTrace();
				System.out.println("new ObjectInputStream StreamCorruptedException");
			}
			catch (IOException e)
			{
				e.printStackTrace();
				System.out.println("new ObjectInputStream IOException");
			}
			
			// Without a stream nothing can be read. The raw file stream is closed here, since
			// nothing else would close it, and the table keeps its values.
			if(ois == null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				return;
			}
			
			// Starting at 0 means that on the first pass only the i == 0 override lets entry 0 be
			// read, because every other entry has a since of at least 1.
			int fileVersion = 0;
			try
			{
				// Reads strictly in table order. A file stamped N must hold exactly the entries
				// with since <= N, in that order. For example, a file stamped 3 supplies all of
				// world index 0 and nothing for world indexes 1 and 2, which keep their defaults.
				for(int i = 0; i < saveFile.length; i++)
				{
					
					if(i == 0)
					{
						// Prints the table's value for entry 0 before the read below overwrites
						// it.
						System.out.println("Save file version default: " + saveFile[i].value);
					}
					
					// Entries newer than the file's version keep their default value.
					if((saveFile[i].since <= fileVersion) || (i == 0))
					{
						// The type code selects the primitive read. It must match what
						// saveSettinsToFile wrote for the same entry, or every later value is read
						// from the wrong bytes.
						switch(saveFile[i].type)
						{
							case (SaveEntry.BOOLEAN) :
							{
								// readBoolean consumes one byte of the stream's block data.
								// Autoboxing turns the result into the Boolean that
								// setValuesFromSaveFile casts back.
								saveFile[i].value = ois.readBoolean();
								break;
							}
							case (SaveEntry.INTEGER) :
							{
								// readInt consumes four bytes. At the end of the data it throws
								// EOFException, an IOException, so a short file stops the loop and
								// skips the unpacking below.
								saveFile[i].value = ois.readInt();
								break;
							}
							case (SaveEntry.STRING) :
							{
								// Nothing is read for STRING entries, which matches the writer, so
								// the following entries stay aligned.
								break;
							}
						}
					}
					
					// Entry 0 is the version. Taking it before i reaches 1 lets the since check
					// apply to every later entry.
					if(i == 0)       
					{                
						// The cast requires entry 0 to be an INTEGER entry. The value read becomes
						// the cutoff for the rest of the loop.
						fileVersion = (Integer)saveFile[i].value;
						// Logged next to the default printed above, so a mismatch between the
						// file's version and the current one is visible in the output.
						System.out.println("Save file version: " + fileVersion);
					}
				}			
	            
	            // Runs only after every due entry was read. The unpacking works on the table, so
	            // entries skipped by version contribute their current table values.
	            setValuesFromSaveFile();
	            
            	// Setting this lets saveSettinsToFile copy the arrays back into the table on later
            	// saves.
            	settingLoaded = true;
			}
			catch (IOException e)
			{
				// On a read failure the table may hold some newly read values and some older ones.
				// The arrays are not rebuilt from it, and settingLoaded keeps its previous value.
				e.printStackTrace();
				System.out.println("ObjectInputStream.read.. IOException");
			}
			
			try
			{
				// ois is non-null here because the null case returned earlier. Closing the object
				// stream also closes the FileInputStream under it.
				ois.close();
			}
			catch (IOException e)
			{
				System.out.println("ObjectInputStream.close() IOException");
			}
        }
        catch (FileNotFoundException e)
        {
        	// Reached when no save file exists yet. Nothing is read, and the values already in the
        	// table stand.
        	System.out.println("FileInputStream.openFileInput() FileNotFoundException");
        }
	}
	
	/**
	 * Works in two passes. The first refreshes the table from live state: the mute flag, the
	 * current version, and the per-world arrays when settingLoaded is true. The second writes
	 * every entry in table order, whatever its since value, so each saved file holds the full
	 * current layout and carries the current version.
	 */
	public static void saveSettinsToFile()
	{
		FileOutputStream fos;
		
		try {
			// MODE_PRIVATE without MODE_APPEND truncates any existing file as it opens, so the old
			// contents are gone before the new ones are written.
			fos = applicationContext.openFileOutput(SAVE_FILE_NAME, Context.MODE_PRIVATE);
			
			ObjectOutput oo = null;
			try
			{
				// Writes the stream header immediately. The ObjectInputStream in
				// loadSettingsFromFile checks for this header.
				oo = new ObjectOutputStream(fos);
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
				System.out.println("new ObjectOutputStream IOException");
				return;
			}
			
			// First pass: only tagged entries are acted on. A level tag copies its whole block and
			// leaves i on the block's last entry.
			for(int i = 0; i < saveFile.length; i++)
        	{
				if(saveFile[i].handle != SaveEntry.DEFAULT)
				{
	        		if(saveFile[i].handle == SaveEntry.MUTED)
	        		{
	        			// Requires setPuzzleSurface to have run. The surface's flag, not the muted
	        			// field, is what gets saved, and the later cast to Boolean needs it to be
	        			// a boolean.
	        			saveFile[i].value = applicationPuzzleSurface.musicMuted;
	        		}
	        		else if(saveFile[i].handle == SaveEntry.VERSION)
	        		{
	        			// Restamps entry 0 with the current version. This matches the file,
	        			// because the write pass below writes every entry, including those with
	        			// the newest since values.
	        			saveFile[i].value = version;
	        		}
	        		else if(saveFile[i].handle >= SaveEntry.SQUARES) // squares
					{
	        			// Skipped until a load has built the arrays. Without a load, the block's
	        			// entries keep their table values and are written unchanged.
	        			if(settingLoaded)
	        			{
		        			// Worked decode for a first-world tag, 20005: 20005 - 20000 = 5, 5 /
		        			// 100 = 0, and 5 - 0 = 5, so world index 0, level 5.
		        			int currentLevel = saveFile[i].handle - SaveEntry.SQUARES;
							int currentWorld = currentLevel/100;
							currentLevel -= currentWorld*100;
							
							if((currentWorld == 0) && (currentLevel < 20))
							{
								// Mirrors the squares reader in setValuesFromSaveFile: the same 11
								// entries in the same order, with the unlock flag on the tag.
								// Assigning a boolean or int to the Object field autoboxes it into
								// the Boolean or Integer that the write pass casts back.
								saveFile[i].value = squaresUnlocked1[currentLevel];  i++;
								saveFile[i].value = highscoresSquares1[currentLevel][0];  i++;
								saveFile[i].value = highscoresSquares1[currentLevel][1];  i++;
								saveFile[i].value = highscoresSquares1[currentLevel][2];  i++;
								saveFile[i].value = highscoresSquares1[currentLevel][3];  i++;
								saveFile[i].value = highscoresSquares1[currentLevel][4];  i++;
								saveFile[i].value = timersSquares1[currentLevel][0];  i++;
								saveFile[i].value = timersSquares1[currentLevel][1];  i++;
								saveFile[i].value = timersSquares1[currentLevel][2];  i++;
								saveFile[i].value = timersSquares1[currentLevel][3];  i++;
								// i stays on the last timer, so the loop increment reaches the
								// next tag, the circles tag of the following level.
								saveFile[i].value = timersSquares1[currentLevel][4];
							}
							else if((currentWorld == 1) && (currentLevel < 20))
							{
								// When these arrays were filled from an older file, they hold the
								// table defaults, so a -1 score or timer is written back as -1.
								saveFile[i].value = squaresUnlocked2[currentLevel];  i++;
								saveFile[i].value = highscoresSquares2[currentLevel][0];  i++;
								saveFile[i].value = highscoresSquares2[currentLevel][1];  i++;
								saveFile[i].value = highscoresSquares2[currentLevel][2];  i++;
								saveFile[i].value = highscoresSquares2[currentLevel][3];  i++;
								saveFile[i].value = highscoresSquares2[currentLevel][4];  i++;
								saveFile[i].value = timersSquares2[currentLevel][0];  i++;
								saveFile[i].value = timersSquares2[currentLevel][1];  i++;
								saveFile[i].value = timersSquares2[currentLevel][2];  i++;
								saveFile[i].value = timersSquares2[currentLevel][3];  i++;
								saveFile[i].value = timersSquares2[currentLevel][4];
							}
							else if((currentWorld == 2) && (currentLevel < 20))
							{
								saveFile[i].value = squaresUnlocked3[currentLevel];  i++;
								saveFile[i].value = highscoresSquares3[currentLevel][0];  i++;
								saveFile[i].value = highscoresSquares3[currentLevel][1];  i++;
								saveFile[i].value = highscoresSquares3[currentLevel][2];  i++;
								saveFile[i].value = highscoresSquares3[currentLevel][3];  i++;
								saveFile[i].value = highscoresSquares3[currentLevel][4];  i++;
								saveFile[i].value = timersSquares3[currentLevel][0];  i++;
								saveFile[i].value = timersSquares3[currentLevel][1];  i++;
								saveFile[i].value = timersSquares3[currentLevel][2];  i++;
								saveFile[i].value = timersSquares3[currentLevel][3];  i++;
								saveFile[i].value = timersSquares3[currentLevel][4];
							}
							else
							{
								// Only the tag is consumed here. Its followers are passed over as
								// untagged entries and written with whatever values the table
								// holds.
								System.out.println("Error saving Squares data!");
							}
	        			}
					}
					else if(saveFile[i].handle >= SaveEntry.CIRCLES) // circles
					{
						// Reached only for handles from 10000 to 19999, since larger ones took the
						// squares branch. The same settingLoaded guard applies.
						if(settingLoaded)
	        			{
		        			int currentLevel = saveFile[i].handle - SaveEntry.CIRCLES;
							int currentWorld = currentLevel/100;
							currentLevel -= currentWorld*100;
							
							if((currentWorld == 0) && (currentLevel < 20))
							{
								// Circles block of 12 entries, with the challenge score second,
								// mirroring the reader so that every position lines up on the next
								// load.
								saveFile[i].value = circlesUnlocked1[currentLevel];  i++;
								saveFile[i].value = highscoresCircleChallenge1[currentLevel];  i++;
								saveFile[i].value = highscoresCircles1[currentLevel][0];  i++;
								saveFile[i].value = highscoresCircles1[currentLevel][1];  i++;
								saveFile[i].value = highscoresCircles1[currentLevel][2];  i++;
								saveFile[i].value = highscoresCircles1[currentLevel][3];  i++;
								saveFile[i].value = highscoresCircles1[currentLevel][4];  i++;
								saveFile[i].value = timersCircles1[currentLevel][0];  i++;
								saveFile[i].value = timersCircles1[currentLevel][1];  i++;
								saveFile[i].value = timersCircles1[currentLevel][2];  i++;
								saveFile[i].value = timersCircles1[currentLevel][3];  i++;
								// No increment after the last timer. The loop's own i++ reaches
								// this level's squares tag.
								saveFile[i].value = timersCircles1[currentLevel][4];
							}
							else if((currentWorld == 1) && (currentLevel < 20))
							{
								saveFile[i].value = circlesUnlocked2[currentLevel];  i++;
								saveFile[i].value = highscoresCircleChallenge2[currentLevel];  i++;
								saveFile[i].value = highscoresCircles2[currentLevel][0];  i++;
								saveFile[i].value = highscoresCircles2[currentLevel][1];  i++;
								saveFile[i].value = highscoresCircles2[currentLevel][2];  i++;
								saveFile[i].value = highscoresCircles2[currentLevel][3];  i++;
								saveFile[i].value = highscoresCircles2[currentLevel][4];  i++;
								saveFile[i].value = timersCircles2[currentLevel][0];  i++;
								saveFile[i].value = timersCircles2[currentLevel][1];  i++;
								saveFile[i].value = timersCircles2[currentLevel][2];  i++;
								saveFile[i].value = timersCircles2[currentLevel][3];  i++;
								saveFile[i].value = timersCircles2[currentLevel][4];
							}
							else if((currentWorld == 2) && (currentLevel < 20))
							{
								saveFile[i].value = circlesUnlocked3[currentLevel];  i++;
								saveFile[i].value = highscoresCircleChallenge3[currentLevel];  i++;
								saveFile[i].value = highscoresCircles3[currentLevel][0];  i++;
								saveFile[i].value = highscoresCircles3[currentLevel][1];  i++;
								saveFile[i].value = highscoresCircles3[currentLevel][2];  i++;
								saveFile[i].value = highscoresCircles3[currentLevel][3];  i++;
								saveFile[i].value = highscoresCircles3[currentLevel][4];  i++;
								saveFile[i].value = timersCircles3[currentLevel][0];  i++;
								saveFile[i].value = timersCircles3[currentLevel][1];  i++;
								saveFile[i].value = timersCircles3[currentLevel][2];  i++;
								saveFile[i].value = timersCircles3[currentLevel][3];  i++;
								saveFile[i].value = timersCircles3[currentLevel][4];
							}
							else
							{
								// As with squares, only the tag is consumed, and its followers are
								// written with their table values.
								System.out.println("Error saving Circles data!");
							}
	        			}
					}
				}
        	}
			
			try
			{
				// Second pass: writes all 1383 entries in table order, the full version-5 layout,
				// so the next load reads every entry.
				for(int i = 0; i < saveFile.length; i++)
	        	{
					// Must use the same type codes as the reader, because the file carries no type
					// markers between the primitive values.
					switch(saveFile[i].type)
					{
						case (SaveEntry.BOOLEAN) :
						{
							// The cast unboxes the stored Boolean, and writeBoolean writes one
							// byte into the stream's block data.
							oo.writeBoolean( (Boolean)saveFile[i].value );
							break;
						}
						case (SaveEntry.INTEGER) :
						{
							// writeInt writes four bytes, high byte first, which readInt
							// reassembles on the next load.
							oo.writeInt( (Integer)saveFile[i].value );
							break;
						}
						case (SaveEntry.STRING) :
						{
							// Writes nothing, which keeps STRING entries in step with the reader,
							// which also reads nothing for them.
							break;
						}
					}
	        	}
			}
			catch (IOException e)
			{
				// A failure stops the loop at the entry that failed. The flush and close below are
				// still attempted.
				e.printStackTrace();
				System.out.println("ObjectOutputStream.write.. IOException");
			}
			
			try
			{
				// ObjectOutputStream buffers block data, so the flush pushes any pending bytes
				// down to the file stream.
				oo.flush();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				System.out.println("ObjectOutputStream.flush() IOException");
			}
			
			try 
			{
				// Closing the object stream also closes the FileOutputStream under it.
				oo.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				System.out.println("ObjectOutputStream.close() IOException");
			}
	
		}
		catch (FileNotFoundException e)
		{
			// openFileOutput reports failure to create or open the file this way, and nothing is
			// written.
			e.printStackTrace();
			System.out.println("FileOutputStream.openFileOutput() FileNotFoundException");
		}
	}
}
