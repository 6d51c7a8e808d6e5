/*
 * Caches images and sprite models in static fields, loading each one on first request and
 * returning the same object after that. initialize sizes the image arrays, clears the single
 * models and creates the model arrays. getImage maps a byte type to one image array and a file
 * prefix, and loadImage fills the requested slot. Each model getter checks its field or array slot
 * and, on a miss, loads through SpriteLoader with the shared ImageResources instance. A failed
 * load prints its stack trace and yields null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Shared images and animations, loaded lazily and cached after the first
 * request.
 */
public final class Assets {

    /**
     * Each of these four arrays has one slot, so getImage accepts only index 0 for types 0 to 3.
     */
    public static Image[] perspectImages;
	public static Image[] disperseImages;
	public static Image[] colorImages;
	public static Image[] refractImages;
	
	/**
	 * The slot counts set in initialize bound the valid indexes, for example 0 to 11 for stones
	 * and 0 to 3 for birds.
	 */
	public static Image[] stoneImages;
	public static Image[] birdImages;
	public static Image[] cursorImages;
	public static Image[] arrowImages;
	public static Image[] optionImages;
	public static Image[] coverBirdImages;
	public static Image[] coverLeavesImages;
	public static Image[] guanqiuImages;

	/**
	 * Single models start out null and are filled by their getters; the field stays null if
	 * loading throws.
	 */
	public static MapData stoneStillModel;
	public static MapData colorModel;
	public static MapData fenShiModel;
	public static MapData lengJingModel;
	public static MapData lengJingCgModel;
	public static MapData coverBirdModel;
	/**
	 * Model arrays are created by the init helpers with these sizes: bird, xuanguan and stoneGy
	 * hold 4 slots, and the other three hold 2.
	 */
	public static MapData[] birdModels;
	public static MapData[] xuanguanModels;
	public static MapData[] stoneGyModels;
	public static MapData[] optionModels;
	public static MapData[] gameCursorModels;
	public static MapData[] leavesModels;
	
	/**
	 * getImage depends on this method having run, because the image arrays are created only here.
	 * Calling it again replaces every array and nulls every single model, so all cached images and
	 * models are dropped and reloaded on demand.
	 */
	public static void initialize() {
		perspectImages = new Image[1];
		disperseImages = new Image[1];
		colorImages = new Image[1];
		refractImages = new Image[1];

		stoneImages = new Image[12];
		birdImages = new Image[4];
		cursorImages = new Image[2];
		arrowImages = new Image[1];
		optionImages = new Image[2];
		coverBirdImages = new Image[2];
		coverLeavesImages = new Image[2];
		guanqiuImages = new Image[2];

		stoneStillModel = null;
		colorModel = null;
		fenShiModel = null;
		lengJingModel = null;
		lengJingCgModel = null;
		coverBirdModel = null;

		initLeaves();
		initBird();
		initStoneGy();
		initOption();
		initGameCursor();
		initXuanguan();
		
	}
	/**
	 * Type 5 and any type outside 0 to 12 match no case and return null. For example, type 4 with
	 * index 3 reads "/img/stone3.png", and type 10 with index 1 reads "/img/coverbird1.png". An
	 * index past the array's length throws ArrayIndexOutOfBoundsException inside loadImage.
	 */
	public static Image getImage(byte type, int index){
		Image result = null;
		switch(type) {
		case 0:
			result = Assets.loadImage( perspectImages, "/perspect", index);
			break;
		case 1:
			result = Assets.loadImage( disperseImages, "/disperse", index);
			break;
		case 2:
			result = Assets.loadImage( colorImages, "/color", index);
			break;
		case 3:
			result = Assets.loadImage( refractImages, "/refract", index);
			break;
		case 4:
			result = Assets.loadImage( stoneImages, "/stone", index);
			break;
			
		case 6:
			result = Assets.loadImage( birdImages, "/bird", index);
			break;
		case 7:
			result = Assets.loadImage( cursorImages, "/cursor", index);
			break;
		case 8:
			result = Assets.loadImage( arrowImages, "/arrow", index);
			break;
		case 9:
			result = Assets.loadImage( optionImages, "/option", index);
			break;
		case 10:
			result = Assets.loadImage( coverBirdImages, "/coverbird", index);
			break;
		case 11:
			result = Assets.loadImage( coverLeavesImages, "/coverleaves", index);
			break;
		case 12:
			result = Assets.loadImage( guanqiuImages, "/guanqiu", index);
			break;
		}
		return result;
	}
	
	/**
	 * The path is "/img" plus the prefix plus the index plus ".png". The assignment both caches
	 * and returns the loaded image. A slot that is still null is loaded again on the next call.
	 */
	private static Image loadImage(Image[] images, String imgTypes, int index){
		if (images[index] != null) {
			return images[index];
		}else
			return images[index] = ImageUtil.loadImage("/img"+imgTypes+index+".png");
	}
    /**
     * Loads the still stone animation. It is cached after the first load so
     * subsequent requests return the same instance.
     */
    public static MapData getStoneStill(){
    	// If the load throws, the exception is caught below, null is returned, and the next call
    	// retries.
    	if (stoneStillModel != null) {
			return stoneStillModel;
		} else {
			try {
				stoneStillModel = SpriteLoader.loadSprite("/anu/stonestill.anu", false, ImageResources.getInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	return stoneStillModel;
    }
    
    /**
     * Creating the array here lets this getter work before initialize. Types 0 to 3 each use a
     * fixed file and slot, and other types return null. A load that throws returns null and leaves
     * the slot empty.
     */
    public static MapData getStoneGy(byte type){
    	if (stoneGyModels == null){
    		initStoneGy();
    	}
    	try {
	    	switch(type){
	    	case 0:
	    		if (stoneGyModels[0] != null) {
					return stoneGyModels[0];
				} else {
					stoneGyModels[0] = SpriteLoader.loadSprite("/anu/stonegywhite.anu", false, ImageResources.getInstance());
					return stoneGyModels[0];
				}
	    	case 1:
	    		if (stoneGyModels[1] != null) {
					return stoneGyModels[1];
				} else {
					stoneGyModels[1] = SpriteLoader.loadSprite("/anu/stonegyred.anu", false, ImageResources.getInstance());
					return stoneGyModels[1];
				}
	    	case 2:
	    		if (stoneGyModels[2] != null) {
					return stoneGyModels[2];
				} else {
					stoneGyModels[2] = SpriteLoader.loadSprite("/anu/stonegyyellow.anu", false, ImageResources.getInstance());
					return stoneGyModels[2];
				}
	    	case 3:
	    		if (stoneGyModels[3] != null) {
					return stoneGyModels[3];
				} else {
					stoneGyModels[3] = SpriteLoader.loadSprite("/anu/stonegyblue.anu", false, ImageResources.getInstance());
					return stoneGyModels[3];
				}
	    	default :
	    		return null;
	    	}	
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * The array is replaced, not cleared, so any cached stone models are dropped.
     */
    private static void initStoneGy(){
    	stoneGyModels = new MapData[4];
    }
    
    /**
     * Only types 0 and 1 have files; any other type returns null. If a load throws, the slot stays
     * null and is loaded again on a later call.
     */
    public static MapData getGameCursor(byte type){
    	if (gameCursorModels == null){
    		initGameCursor();
    	}
    	try {
	    	switch(type){
	    	case 0:
	    		if (gameCursorModels[0] != null) {
					return gameCursorModels[0];
				} else {
					gameCursorModels[0] = SpriteLoader.loadSprite("/anu/gamecursorblue.anu", false, ImageResources.getInstance());
					return gameCursorModels[0];
				}
	    	case 1:
	    		if (gameCursorModels[1] != null) {
					return gameCursorModels[1];
				} else {
					gameCursorModels[1] = SpriteLoader.loadSprite("/anu/gamecursorred.anu", false, ImageResources.getInstance());
					return gameCursorModels[1];
				}
	    	default :
	    		return null;
	    	}
    	}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * Four slots are created, but getXuanguan only ever fills slots 0 and 1.
     */
    private static void initXuanguan(){
    	xuanguanModels = new MapData[4];
    }
    
    /**
     * Type 0 loads xuanguanxiao and type 1 loads xuanguanda; other types return null. Failures are
     * caught and return null without caching.
     */
    public static MapData getXuanguan(byte type){
    	if (xuanguanModels == null){
    		initXuanguan();
    	}
    	try {
	    	switch(type){
	    	case 0:
	    		if (xuanguanModels[0] != null) {
					return xuanguanModels[0];
				} else {
					xuanguanModels[0] = SpriteLoader.loadSprite("/anu/xuanguanxiao.anu", false, ImageResources.getInstance());
					return xuanguanModels[0];
				}
	    	case 1:
	    		if (xuanguanModels[1] != null) {
					return xuanguanModels[1];
				} else {
					xuanguanModels[1] = SpriteLoader.loadSprite("/anu/xuanguanda.anu", false, ImageResources.getInstance());
					return xuanguanModels[1];
				}
	    	default :
	    		return null;
	    	}
    	}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * Type 0 maps to shuye and type 1 to zhengpingleaves. As with the other array getters, a
     * missing array is created first, and an exception yields null.
     */
    public static MapData getLeaves(byte type) {
    	if (leavesModels == null){
    		initLeaves();
    	}
    	try {
	    	switch(type){
	    	case 0:
	    		if (leavesModels[0] != null) {
					return leavesModels[0];
				} else {
					leavesModels[0] = SpriteLoader.loadSprite("/anu/shuye.anu", false, ImageResources.getInstance());
					return leavesModels[0];
				}
	    	case 1:
	    		if (leavesModels[1] != null) {
					return leavesModels[1];
				} else {
					leavesModels[1] = SpriteLoader.loadSprite("/anu/zhengpingleaves.anu", false, ImageResources.getInstance());
					return leavesModels[1];
				}
	    	default :
	    		return null;
	    	}
    	}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * Two slots match the two leaf types handled in getLeaves.
     */
    private static void initLeaves(){
    	leavesModels = new MapData[2];
    }
    
    private static void initGameCursor(){
    	gameCursorModels = new MapData[2];
    }
    
    /**
     * If loading throws, null is returned and the field stays null, so the next call retries.
     */
    public static MapData getCoverBird() {
    	if(coverBirdModel != null) {
    		return coverBirdModel;
    	} else {
    		try {
				coverBirdModel = SpriteLoader.loadSprite("/anu/fengmianniao.anu", false, ImageResources.getInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return coverBirdModel;
    }
    
    /**
     * Type 0 loads the option sprite and type 1 loads the ui sprite; other types return null
     * without touching the array.
     */
    public static MapData getOption(byte type){
    	if (optionModels == null){
    		initOption();
    	}
    	try {
	    	switch(type){
	    	case 0:
	    		if (optionModels[0] != null) {
					return optionModels[0];
				} else {
					optionModels[0] = SpriteLoader.loadSprite("/anu/option.anu", false, ImageResources.getInstance());
					return optionModels[0];
				}
	    	case 1:
	    		if (optionModels[1] != null) {
					return optionModels[1];
				} else {
					optionModels[1] = SpriteLoader.loadSprite("/anu/ui.anu", false, ImageResources.getInstance());
					return optionModels[1];
				}
	    	default :
	    		return null;
	    	}
    	}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    private static void initOption(){
    	optionModels = new MapData[2];
    }
    
    /**
     * The same lazy pattern as the other single-model getters applies here: a non-null field is
     * returned directly, and a failed load returns null.
     */
    public static MapData getColor() {
    	if (colorModel != null) {
			return colorModel;
		} else {
			try {
				colorModel = SpriteLoader.loadSprite("/anu/bianse.anu", false, ImageResources.getInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	return colorModel;
    }
    
    /**
     * Cached after the first successful load; an exception is printed and null is returned.
     */
    public static MapData getFenShi() {
    	if(fenShiModel != null) {
    		return fenShiModel;
    	} else {
    		try {
				fenShiModel = SpriteLoader.loadSprite("/anu/fenshi.anu", false, ImageResources.getInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return fenShiModel;
    }
    
    /**
     * The model is loaded from lengjing.anu once, and later calls return the cached field.
     */
    public static MapData getLengJing() {
    	if (lengJingModel != null) {
			return lengJingModel;
		} else {
			try {
				lengJingModel = SpriteLoader.loadSprite("/anu/lengjing.anu", false, ImageResources.getInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	return lengJingModel;
    }
    /**
     * This model is cached separately from lengJingModel because it reads a different file.
     */
    public static MapData getLengJingCg() {
    	if (lengJingCgModel != null) {
			return lengJingCgModel;
		} else {
			try {
				lengJingCgModel = SpriteLoader.loadSprite("/anu/lengjingcg.anu", false, ImageResources.getInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	return lengJingCgModel;
    }
    
    /**
     * Types 0 to 3 use slots 0 to 3 and the white, red, yellow and blue files. For example, type 2
     * loads birdyellow.anu into birdModels[2]. Any other type returns null.
     */
    public static MapData getBird(byte type){
    	if (birdModels == null){
    		initBird();
    	}
    	try {
	    	switch(type){
	    	case 0:
	    		if (birdModels[0] != null) {
					return birdModels[0];
				} else {
					birdModels[0] = SpriteLoader.loadSprite("/anu/birdwhite.anu", false, ImageResources.getInstance());
					return birdModels[0];
				}
	    	case 1:
	    		if (birdModels[1] != null) {
					return birdModels[1];
				} else {
					birdModels[1] = SpriteLoader.loadSprite("/anu/birdred.anu", false, ImageResources.getInstance());
					return birdModels[1];
				}
	    	case 2:
	    		if (birdModels[2] != null) {
					return birdModels[2];
				} else {
					birdModels[2] = SpriteLoader.loadSprite("/anu/birdyellow.anu", false, ImageResources.getInstance());
					return birdModels[2];
				}
	    	case 3:
	    		if (birdModels[3] != null) {
					return birdModels[3];
				} else {
					birdModels[3] = SpriteLoader.loadSprite("/anu/birdblue.anu", false, ImageResources.getInstance());
					return birdModels[3];
				}
	    	default :
	    		return null;
	    	}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * Four slots, one per bird colour handled by getBird; calling this method again discards
     * loaded birds.
     */
    private static void initBird(){
    	birdModels = new MapData[4];
    }
    
}
