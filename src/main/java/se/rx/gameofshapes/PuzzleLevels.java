/*
 * Maps a level index to three index-aligned resources for the current world: the level drawable,
 * its preview drawable and an integer offset. Each lookup method picks one of three parallel
 * arrays by PuzzleSettings.world (0, 1 or 2) and then bounds-checks the index. The world must
 * therefore be set before any call, and the same index returns matching entries from getLevel,
 * getPreview and getOffset.
 */
package se.rx.gameofshapes;

public class PuzzleLevels 
{
	
	/**
	 * Entries are not in name order (medium1, hard3, medium3, ...); previews1 and offsets1 follow
	 * that same order, so reordering one array means reordering the other two.
	 */
	private static final int[] levels1 = {
		R.drawable.easy1, R.drawable.easy2, R.drawable.easy3, R.drawable.easy4,
		R.drawable.easy5, R.drawable.easy6, R.drawable.easy7, R.drawable.easy8,
		R.drawable.medium1, R.drawable.hard3, R.drawable.medium3,
		R.drawable.medium4, R.drawable.medium5, R.drawable.medium6,
		R.drawable.hard1, R.drawable.hard2, R.drawable.medium2,
		R.drawable.hard4, R.drawable.hard5, R.drawable.hard6	
	};
	private static final int[] previews1 = {
		R.drawable.peasy1, R.drawable.peasy2, R.drawable.peasy3, R.drawable.peasy4,
		R.drawable.peasy5, R.drawable.peasy6, R.drawable.peasy7, R.drawable.peasy8,
		R.drawable.pmedium1, R.drawable.phard3, R.drawable.pmedium3,
		R.drawable.pmedium4, R.drawable.pmedium5, R.drawable.pmedium6,
		R.drawable.phard1, R.drawable.phard2, R.drawable.pmedium2,
		R.drawable.phard4, R.drawable.phard5, R.drawable.phard6	
	};
	/**
	 * Returned as-is by getOffset; in world 0, getOffset(6) returns 0 and getOffset(9) returns 16.
	 */
	private static final int[] offsets1 = {
		241, 425, 301, 248,
		159, 184, 0, 290,
		283, 16, 45,
		420, 369, 453,
		87, 278, 83,
		174, 225, 188	
	};
	
	/**
	 * The trailing number in each resource name here equals the offsets2 entry at the same index,
	 * e.g. f2x4x198 at index 3 pairs with 198, so the two arrays must change together.
	 */
	private static final int[] levels2 = {
		// v2x1
		R.drawable.f2x1x479, R.drawable.f2x2x357, R.drawable.f2x3x314, R.drawable.f2x4x198,
		// v2x2
		R.drawable.f2x5x0, R.drawable.f2x6x283, R.drawable.f2x7x287, R.drawable.f2x8x242,
		// v2x3
		R.drawable.f2x9x119, R.drawable.f2x10x224, R.drawable.f2x11x275, R.drawable.f2x12x0,
		// v2x4
		R.drawable.f2x13x340, R.drawable.f2x14x479, R.drawable.f2x15x386, R.drawable.f2x16x163,
		// v2x5
		R.drawable.f2x17x111, R.drawable.f2x18x169, R.drawable.f2x19x200, R.drawable.f2x20x296,
	};
	private static final int[] previews2 = {
		R.drawable.p2x1, R.drawable.p2x2, R.drawable.p2x3, R.drawable.p2x4, 
		R.drawable.p2x5, R.drawable.p2x6, R.drawable.p2x7, R.drawable.p2x8, 
		R.drawable.p2x9, R.drawable.p2x10, R.drawable.p2x11, R.drawable.p2x12, 
		R.drawable.p2x13, R.drawable.p2x14, R.drawable.p2x15, R.drawable.p2x16, 
		R.drawable.p2x17, R.drawable.p2x18, R.drawable.p2x19, R.drawable.p2x20,
	};	
	private static final int[] offsets2 = {
		479, 357, 314, 198,
		0, 283, 287, 242,
		119, 224, 275, 0,
		340, 479, 386, 163,
		111, 169, 200, 296
	};
	
	private static final int[] levels3 = {
		// w3x1
		R.drawable.w3x1, R.drawable.w3x2, R.drawable.w3x3, R.drawable.w3x4,
		// w3x2
		R.drawable.w3x5, R.drawable.w3x6, R.drawable.w3x7, R.drawable.w3x8,
		// w3x3
		R.drawable.w3x9, R.drawable.w3x10, R.drawable.w3x11, R.drawable.w3x12,
		// w3x4
		R.drawable.w3x13, R.drawable.w3x14, R.drawable.w3x15, R.drawable.w3x16,
		// w3x5		
		R.drawable.w3x17, R.drawable.w3x18, R.drawable.w3x19, R.drawable.w3x20,		
	};
	private static final int[] previews3 = {
		R.drawable.w3x1p, R.drawable.w3x2p, R.drawable.w3x3p, R.drawable.w3x4p, 
		R.drawable.w3x5p, R.drawable.w3x6p, R.drawable.w3x7p, R.drawable.w3x8p, 
		R.drawable.w3x9p, R.drawable.w3x10p, R.drawable.w3x11p, R.drawable.w3x12p, 
		R.drawable.w3x13p, R.drawable.w3x14p, R.drawable.w3x15p, R.drawable.w3x16p, 
		R.drawable.w3x17p, R.drawable.w3x18p, R.drawable.w3x19p, R.drawable.w3x20p,
	};	
	/**
	 * All twenty entries are zero, so getOffset returns 0 for every valid index in world 2.
	 */
	private static final int[] offsets3 = {
		0, 0, 0, 0,
		0, 0, 0, 0,
		0, 0, 0, 0,
		0, 0, 0, 0,
		0, 0, 0, 0		
	};
	
	/**
	 * Returns the drawable id at the index; indices run 0 to 19 in every world, and a negative or
	 * larger index such as getLevel(20) throws IllegalArgumentException.
	 */
	public static int getLevel(int level)
	{
		int[] levels = null;
		switch (PuzzleSettings.world)
		{
		case 0: 
			levels = levels1;
			break;
		case 1:
			levels = levels2;
			break;
		case 2:
			levels = levels3;
			break;
		}		
		if ((level < 0) || (level >= levels.length))
			throw new IllegalArgumentException();
		else
			return levels[level];
	}
	
	/**
	 * Uses the same world selection and bounds check as getLevel, but reads the preview array, so
	 * a valid level index always has a preview.
	 */
	public static int getPreview(int level)
	{
		int[] previews = null;
		switch (PuzzleSettings.world)
		{
		case 0: 
			previews = previews1;
			break;
		case 1:
			previews = previews2;
			break;
		case 2:
			previews = previews3;
			break;
		}			
		if ((level < 0) || (level >= previews.length))
			throw new IllegalArgumentException();
		else
			return previews[level];
	}	
	
	/**
	 * Uses the same selection and bounds check as getLevel; with world 1, getOffset(3) returns
	 * 198.
	 */
	public static int getOffset(int level)
	{
		int[] offsets = null;
		switch (PuzzleSettings.world)
		{
		case 0: 
			offsets = offsets1;
			break;
		case 1:
			offsets = offsets2;
			break;
		case 2:
			offsets = offsets3;
			break;
		}		
		if ((level < 0) || (level >= offsets.length))
			throw new IllegalArgumentException();
		else
			return offsets[level];
	}		
	
}
