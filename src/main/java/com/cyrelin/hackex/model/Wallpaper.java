/*
 * Enumerates the selectable wallpapers, pairing each numeric id with a drawable resource, and
 * converts ids back to entries or drawables. listAvailable decides how many are unlocked from the
 * device level of the default config user. It unlocks two per level, always starting from id 1.
 */
package com.cyrelin.hackex.model;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.utils.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

public enum Wallpaper {

	/**
	 * Placeholder entry with drawable 0, returned by fromId for ids it does not know.
	 */
	WALLPAPER_NONE(0, 0),
	WALLPAPER_1(1, R.drawable.wallpaper_1),
	WALLPAPER_2(2, R.drawable.wallpaper_2),
	WALLPAPER_3(3, R.drawable.wallpaper_3),
	WALLPAPER_4(4, R.drawable.wallpaper_4),
	WALLPAPER_5(5, R.drawable.wallpaper_5),
	WALLPAPER_6(6, R.drawable.wallpaper_6),
	WALLPAPER_7(7, R.drawable.wallpaper_7),
	WALLPAPER_8(8, R.drawable.wallpaper_8),
	WALLPAPER_9(9, R.drawable.wallpaper_9),
	WALLPAPER_10(10, R.drawable.wallpaper_10),
	WALLPAPER_11(11, R.drawable.wallpaper_11),
	WALLPAPER_12(12, R.drawable.wallpaper_12),
	WALLPAPER_13(13, R.drawable.wallpaper_13),
	WALLPAPER_14(14, R.drawable.wallpaper_14),
	WALLPAPER_15(15, R.drawable.wallpaper_15),
	WALLPAPER_16(16, R.drawable.wallpaper_16),
	WALLPAPER_17(17, R.drawable.wallpaper_17),
	WALLPAPER_18(18, R.drawable.wallpaper_18),
	WALLPAPER_19(19, R.drawable.wallpaper_19),
	WALLPAPER_20(20, R.drawable.wallpaper_20),
	WALLPAPER_21(21, R.drawable.wallpaper_21),
	WALLPAPER_22(22, R.drawable.wallpaper_22);
	
	/**
	 * The initializer value 1 is always replaced by the constructor argument.
	 */
	private int id = 1;
	private int drawableRes;
	
	private Wallpaper(int id, int drawableRes){
		this.id = id;
		this.drawableRes = drawableRes;
	}
	
	/**
	 * Ids outside 1 to 22, including 0 and negatives, return WALLPAPER_NONE.
	 */
	public static Wallpaper fromId(int id){
		Wallpaper wp = WALLPAPER_NONE;
		
		switch (id) {
		case 1: wp = WALLPAPER_1; break;
		case 2: wp = WALLPAPER_2; break;
		case 3: wp = WALLPAPER_3; break;
		case 4: wp = WALLPAPER_4; break;
		case 5: wp = WALLPAPER_5; break;
		case 6: wp = WALLPAPER_6; break;
		case 7: wp = WALLPAPER_7; break;
		case 8: wp = WALLPAPER_8; break;
		case 9: wp = WALLPAPER_9; break;
		case 10: wp = WALLPAPER_10; break;
		case 11: wp = WALLPAPER_11; break;
		case 12: wp = WALLPAPER_12; break;
		case 13: wp = WALLPAPER_13; break;
		case 14: wp = WALLPAPER_14; break;
		case 15: wp = WALLPAPER_15; break;
		case 16: wp = WALLPAPER_16; break;
		case 17: wp = WALLPAPER_17; break;
		case 18: wp = WALLPAPER_18; break;
		case 19: wp = WALLPAPER_19; break;
		case 20: wp = WALLPAPER_20; break;
		case 21: wp = WALLPAPER_21; break;
		case 22: wp = WALLPAPER_22; break;
		}
		
		return wp;
	}
	
	/**
	 * Unlike fromId, unknown ids fall back to wallpaper 1's drawable, so callers always get a
	 * non-zero resource. For example, id 0 or 30 gives R.drawable.wallpaper_1.
	 */
	public static int getDrawableResById(int id){
		int drawable;
		
		switch (id) {
		case 1: drawable = WALLPAPER_1.getDrawableRes(); break;
		case 2: drawable = WALLPAPER_2.getDrawableRes(); break;
		case 3: drawable = WALLPAPER_3.getDrawableRes(); break;
		case 4: drawable = WALLPAPER_4.getDrawableRes(); break;
		case 5: drawable = WALLPAPER_5.getDrawableRes(); break;
		case 6: drawable = WALLPAPER_6.getDrawableRes(); break;
		case 7: drawable = WALLPAPER_7.getDrawableRes(); break;
		case 8: drawable = WALLPAPER_8.getDrawableRes(); break;
		case 9: drawable = WALLPAPER_9.getDrawableRes(); break;
		case 10: drawable = WALLPAPER_10.getDrawableRes(); break;
		case 11: drawable = WALLPAPER_11.getDrawableRes(); break;
		case 12: drawable = WALLPAPER_12.getDrawableRes(); break;
		case 13: drawable = WALLPAPER_13.getDrawableRes(); break;
		case 14: drawable = WALLPAPER_14.getDrawableRes(); break;
		case 15: drawable = WALLPAPER_15.getDrawableRes(); break;
		case 16: drawable = WALLPAPER_16.getDrawableRes(); break;
		case 17: drawable = WALLPAPER_17.getDrawableRes(); break;
		case 18: drawable = WALLPAPER_18.getDrawableRes(); break;
		case 19: drawable = WALLPAPER_19.getDrawableRes(); break;
		case 20: drawable = WALLPAPER_20.getDrawableRes(); break;
		case 21: drawable = WALLPAPER_21.getDrawableRes(); break;
		case 22: drawable = WALLPAPER_22.getDrawableRes(); break;
		default: drawable = WALLPAPER_1.getDrawableRes();
		}		
		return drawable;
	}
	
	/**
	 * Reads device.level from the default config, so that user's device must already be parsed.
	 * Level 3 gives len 6 and ids 1 to 6, and level 0 gives an empty list. Above level 11, len
	 * exceeds 22 and the extra ids come back as WALLPAPER_NONE.
	 */
	public static List<Wallpaper> listAvailable(){

		AppEnvironment appEnvironment = AppEnvironment
				.getInstance();

		User config = appEnvironment
				.getDefaultConfig();

		List<Wallpaper> availWallpapers = new ArrayList<Wallpaper>();

		// Two wallpapers per device level
		int len = config.device.level * 2;
		
		// Ids start at 1, so WALLPAPER_NONE is never included for levels up to 11.
		for (int i = 1; i <= len; i ++) {
			availWallpapers.add(Wallpaper.fromId(i));
		}
		
		return availWallpapers;
	}
	
	/**
	 * Numeric id matching the switch cases in fromId and getDrawableResById.
	 */
	public int getId() {
		return id;
	}

	public int getDrawableRes() {
		return drawableRes;
	}	
}
