/*
 * Shares the scene numbers and the animation frame tables that the scene classes use by
 * implementing this interface. The scene numbers are consecutive, so code can pick a range of
 * scenes by arithmetic. Each frame table is an ordered list of drawable ids, and an index into it
 * is a playback position.
 */
package com.elsavik.tedsgl;

import com.elsavik.R;

public interface TedConstants {
    //Scene nums
	public static final int SCENE_TIMED = 0;
	/**
	 * The ids run from 0 to 6 without gaps; RandomMode counts on TIMING, DISCO, TOILET and
	 * DRINKING being 2 to 5 in that order, so adding or renumbering scenes changes its random
	 * range.
	 */
	public static final int SCENE_RANDOM = 1;
	public static final int SCENE_TIMING = 2;
	public static final int SCENE_DISCO = 3;
	public static final int SCENE_TOILET = 4;
	public static final int SCENE_DRINKING = 5;
	public static final int SCENE_BOUNCING = 6;
	
	/**
	 * Count of scene ids, one more than the highest (SCENE_BOUNCING, 6).
	 */
	public static final int SCENE_NUM = 7;
	
	
    /**
     * Holds 27 entries: frames 00000 to 00020 forward, then 00019 back down to 00014, so one pass
     * plays to the end and partly returns with no reverse logic in the player.
     */
    public static final int[] DRINKING_FRAME_IDS = new int[] 
	{	        
        R.drawable.drinking_ted_00000,
        R.drawable.drinking_ted_00001,
        R.drawable.drinking_ted_00002,
        R.drawable.drinking_ted_00003,
        R.drawable.drinking_ted_00004,
        R.drawable.drinking_ted_00005,
        R.drawable.drinking_ted_00006,
        R.drawable.drinking_ted_00007,
        R.drawable.drinking_ted_00008,
        R.drawable.drinking_ted_00009,
        R.drawable.drinking_ted_00010,
        R.drawable.drinking_ted_00011,
        R.drawable.drinking_ted_00012,
        R.drawable.drinking_ted_00013,
        R.drawable.drinking_ted_00014,
        R.drawable.drinking_ted_00015,
        R.drawable.drinking_ted_00016,
        R.drawable.drinking_ted_00017,
        R.drawable.drinking_ted_00018,
        R.drawable.drinking_ted_00019,
        R.drawable.drinking_ted_00020,
        R.drawable.drinking_ted_00019,
        R.drawable.drinking_ted_00018,
        R.drawable.drinking_ted_00017,
        R.drawable.drinking_ted_00016,
        R.drawable.drinking_ted_00015,
        R.drawable.drinking_ted_00014,
	};
    
    /**
     * Holds 46 frames, forward only; TedDancingMode plays them forward and then backward, so
     * reverse entries are not needed here.
     */
    public static final int[] DANCING_FRAME_IDS = new int[]
    {	        
        R.drawable.dancing_ted_00000,
        R.drawable.dancing_ted_00001,
        R.drawable.dancing_ted_00002,
        R.drawable.dancing_ted_00003,
        R.drawable.dancing_ted_00004,
        R.drawable.dancing_ted_00005,
        R.drawable.dancing_ted_00006,
        R.drawable.dancing_ted_00007,
        R.drawable.dancing_ted_00008,
        R.drawable.dancing_ted_00009,
        R.drawable.dancing_ted_00010,
        R.drawable.dancing_ted_00011,
        R.drawable.dancing_ted_00012,
        R.drawable.dancing_ted_00013,
        R.drawable.dancing_ted_00014,
        R.drawable.dancing_ted_00015,
        R.drawable.dancing_ted_00016,
        R.drawable.dancing_ted_00017,
        R.drawable.dancing_ted_00018,
        R.drawable.dancing_ted_00019,
        R.drawable.dancing_ted_00020,
        R.drawable.dancing_ted_00021,
        R.drawable.dancing_ted_00022,
        R.drawable.dancing_ted_00023,
        R.drawable.dancing_ted_00024,
        R.drawable.dancing_ted_00025,
        R.drawable.dancing_ted_00026,
        R.drawable.dancing_ted_00027,
        R.drawable.dancing_ted_00028,
        R.drawable.dancing_ted_00029,
        R.drawable.dancing_ted_00030,
        R.drawable.dancing_ted_00031,
        R.drawable.dancing_ted_00032,
        R.drawable.dancing_ted_00033,
        R.drawable.dancing_ted_00034,
        R.drawable.dancing_ted_00035,
        R.drawable.dancing_ted_00036,
        R.drawable.dancing_ted_00037,
        R.drawable.dancing_ted_00038,
        R.drawable.dancing_ted_00039,
        R.drawable.dancing_ted_00040,
        R.drawable.dancing_ted_00041,
        R.drawable.dancing_ted_00042,
        R.drawable.dancing_ted_00043,
        R.drawable.dancing_ted_00044,
        R.drawable.dancing_ted_00045,
    };
    
    /**
     * Holds 52 entries, 25 from the first sequence and 27 from the second starting at its 00008
     * frame; TedBouncingMode plays them once per touch and uses entry 14 as its preview still.
     */
    public static final int[] BOUNCING_FRAME_IDS = new int[] {
		R.drawable.ted_dvd_1_00001,
		R.drawable.ted_dvd_1_00002,
		R.drawable.ted_dvd_1_00003,
		R.drawable.ted_dvd_1_00004,
		R.drawable.ted_dvd_1_00005,
		R.drawable.ted_dvd_1_00006,
		R.drawable.ted_dvd_1_00007,
		R.drawable.ted_dvd_1_00008,
		R.drawable.ted_dvd_1_00009,
		R.drawable.ted_dvd_1_00010,
		R.drawable.ted_dvd_1_00011,
		R.drawable.ted_dvd_1_00012,
		R.drawable.ted_dvd_1_00013,
		R.drawable.ted_dvd_1_00014,
		R.drawable.ted_dvd_1_00015,
		R.drawable.ted_dvd_1_00016,
		R.drawable.ted_dvd_1_00017,
		R.drawable.ted_dvd_1_00018,
		R.drawable.ted_dvd_1_00019,
		R.drawable.ted_dvd_1_00020,
		R.drawable.ted_dvd_1_00021,
		R.drawable.ted_dvd_1_00022,
		R.drawable.ted_dvd_1_00023,
		R.drawable.ted_dvd_1_00024,
		R.drawable.ted_dvd_1_00025,
		R.drawable.ted_dvd_2_00008,
		R.drawable.ted_dvd_2_00009,
		R.drawable.ted_dvd_2_00010,
		R.drawable.ted_dvd_2_00011,
		R.drawable.ted_dvd_2_00012,
		R.drawable.ted_dvd_2_00013,
		R.drawable.ted_dvd_2_00014,
		R.drawable.ted_dvd_2_00015,
		R.drawable.ted_dvd_2_00016,
		R.drawable.ted_dvd_2_00017,
		R.drawable.ted_dvd_2_00018,
		R.drawable.ted_dvd_2_00019,
		R.drawable.ted_dvd_2_00020,
		R.drawable.ted_dvd_2_00021,
		R.drawable.ted_dvd_2_00022,
		R.drawable.ted_dvd_2_00023,
		R.drawable.ted_dvd_2_00024,
		R.drawable.ted_dvd_2_00025,
		R.drawable.ted_dvd_2_00026,
		R.drawable.ted_dvd_2_00027,
		R.drawable.ted_dvd_2_00028,
		R.drawable.ted_dvd_2_00029,
		R.drawable.ted_dvd_2_00030,
		R.drawable.ted_dvd_2_00031,
		R.drawable.ted_dvd_2_00032,
		R.drawable.ted_dvd_2_00033,
		R.drawable.ted_dvd_2_00034,
	};
    
    /**
     * Index 0 is the drinking table and index 1 the dancing table; these are the same array
     * objects, and final fixes only the references, so any change to an entry is seen through both
     * names.
     */
    public static final int[][] CHARACTER_FRAMES = new int[][] {
    	DRINKING_FRAME_IDS,
    	DANCING_FRAME_IDS,
    };
}
