/*
 * Runs the startup pages: a first logo, or on platform code 3 a staged startup scene followed by a
 * dialogue screen picked from a script; then a game logo over a frame-stepped loading animation;
 * then a game page or a closing menu. update and render both dispatch on pageState. startLoading,
 * startGameLogo and enterMenu switch pages and load the images those pages draw, and releaseAll
 * frees them. updateProgress advances frameIndex and stepIndex on a timer and calls playSound,
 * which runs one initialization stage per step until loadDone is set. updateGameLogo then waits
 * for loadDone, assetsReady and a delay before finishLoading picks the next game page.
 */
package valneRen.game;

import scriptAPI.Renderer.AppState;
import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;
import scriptAPI.Renderer.StringLib;
import scriptAPI.extAPI.ChannelConfig;
import scriptAPI.extAPI.TextLayout;
import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.data.TextTable;
import valneRen.game.channel.ChannelLauncher;
import valneRen.game.channel.GameOptionPanel;
import valneRen.game.channel.StartupScene;

public class LoadingScreen {

	public static final int gapSpacing = 30;
	public static final int listWidth = 14;

	/**
	 * Time of the last animation frame advance, read from ScreenInfo.getTime; zero or below means
	 * the animation has not started, so updateProgress seeds it on its first call.
	 */
	public static long lastFrameTime;
	/*
	 * 表示一帧的时间(单位毫秒)
	 */
	public static final int frameInterval = 40;
	/**
	 * Height of the image at backgroundPath plus 50, set by initLayout; drawMenu subtracts it from
	 * the screen height when centring the background, and on short screens it blackens a strip of
	 * this height at the bottom.
	 */
	private static int screenHeightOffset;
	private static int layoutWidth;
	private static int layoutHeight;
	/**
	 * Size of the background image menuImages[0], read by initLayout.
	 */
	private static int backWidth;
	private static int backHeight;
	public static final byte stepCount = 6;// 载入进度的步骤总数
	/**
	 * Frame of the loading strip, 0 to 13; on reaching 14, updateProgress wraps it to 0 and moves
	 * stepIndex on.
	 */
	public static byte frameIndex;
	/**
	 * A positive value k means step k's work is still due; playSound negates it once that work has
	 * run, so -k means step k is done. Example: after -2, the next wrap gives -(-2)+1 = 3.
	 */
	public static byte stepIndex;
	/**
	 * Height of borderImages[1] and width of borderImages[2]; drawMenu uses them to inset the side
	 * borders from the background's top and right edges.
	 */
	private static int imageHeight;
	private static int imageWidth;
	/**
	 * Twice the size of menuImages[8], because drawFrame tiles that image in a two by two block.
	 */
	private static int boxWidth;
	private static int boxHeight;
	/**
	 * Top-left corner of the background; initLayout sets both, and drawMenu recomputes baseY on
	 * every call.
	 */
	private static int baseX;
	private static int baseY;
	/**
	 * Menu numbers 0 to 2, compared with drawMenu's menu argument; enterMenu also assigns
	 * menuState to pageState to select the menu page.
	 */
	static final int menuMode = 0;
	static final int screenHeight = 1;
	static final int menuState = 2;
	/**
	 * 当前画面的状态。 0表示cLOGO, 1表示gLOGO, 2表示菜单
	 */
	static int pageState;

	/**
	 * Loaded by startLoading and enterMenu; drawn centred on both the first logo page and the menu
	 * page.
	 */
	static final String cLogoImage = "cLogo.png";

	static final int firstLogoDelayMs = 3000;

	/**
	 * Set to true by every initLayout call.
	 */
	public static boolean layoutReady;// 布局是否已计算

	static final String gameLogoImage = "gLogo.png";

	static final String logo91Image = "91LoGo.png";

	/**
	 * Minimum time the game logo stays up, counted from the first updateGameLogo call after
	 * startTime is reset.
	 */
	static final int logoDelayMs = 3000;
	/**
	 * Must be true, together with loadDone, before updateGameLogo may call finishLoading.
	 */
	public static boolean assetsReady;
	/**
	 * Set by updateProgress after the last step, or at once by startGameLogo when gameLogoSkip is
	 * -100; while it is true updateProgress does nothing.
	 */
	public static boolean loadDone;// 载入是否完成
	/**
	 * getServerUrl and getHomeUrl add the visit query only when the configured base equals this
	 * string exactly.
	 */
	public static final String visitBaseUrl = "http://portal.example";

	public static final String loadingImage = "load.png";
	// 用于动画载入
	public static final int loadImageSize = 30;

	/**
	 * Captured when the class loads; onStart and enterMenu refresh the height, and renderProgress
	 * refreshes both on every draw.
	 */
	static int viewWidth = ScreenInfo.getWidth();
	static int viewHeight = ScreenInfo.getHeight();
	/**
	 * 为-100时跳过gLOGO的等待
	 */
	public static byte gameLogoSkip = -1;
	/**
	 * cLOGO的起始显示时间
	 */
	public static long cLogoStartTime = -1;

	/**
	 * On platform code 3 it stays -1 while StartupScene's load stage is running and becomes 1 once
	 * runLoadStage returns 1; renderLoginState switches from the stage drawing to the dialogue
	 * menu on this value.
	 */
	static int fontHeight = -1;

	/**
	 * Border pieces placed in the order of directionNames: index 0 at the top edge, 1 at the
	 * bottom, 2 on the right and 3 on the left of the background.
	 */
	static final short[] borderImages = { 8574,8575,8576,8889};
	/**
	 * Image ids in the order of menuImageNames: index 0 is the background, 1 to 4 are the dialogue
	 * images chosen by menu, 5 to 7 are the headers, and 8 is the tile drawFrame repeats.
	 */
	static final short[] menuImages = { 8884,8887,8885,8886,8888,8664,8686,8433,8573};
	/**
	 *方向文字名 
	 */
	static final String[] directionNames = { 
		"up",
		"down",
		"right",
		"left"
	};
	/**
	 * 图片的文字名
	 */
	static final String[] menuImageNames = { 
		"background" ,
		"dialogue1",
		"dialogue2",
		"dialogue3",
		"dialogue4",
		"ZhouYu",
		"GuanZhang",
		"ZhuGong",
		"talkBorder"
	};
	/**
	 * Replaced with four zeros by clearButtons.
	 */
	static int[] slots = new int[4];     

	/**
	 * Only its image height is used, to derive screenHeightOffset.
	 */
	private static String backgroundPath = "loading1/back";

	/**
	 * Runs the per-frame logic of the current page; a pageState other than 0, 1 or 2 does nothing.
	 */
	public static void update(){
		if (pageState == 0)
			updateLoginState();
		else if (pageState == 1)
			updateGameLogo();
		else if (pageState == 2)
			updateMenu();
	}

    // The loading scene a group chapter shows before its detail (GroupPanel) is played by
    // ScreenManager; these are its entry points under this class's name.
    public static void setTarget(String scene){
        ScreenManager.open(scene);
    }

    public static void setProgress(int step){
        ScreenManager.setStep(step);
    }

    public static boolean isFinished(){
        return ScreenManager.isFinished();
    }

    public static void draw(){
        ScreenManager.draw();
    }

    public static void reset(){
        ScreenManager.setStep(-1);
    }

    /**
     * Picks the dialog layout size by platform. With arg 0 it starts the startup sequence:
     * platform code 3 runs the channel launcher and game init, then opens the first logo page;
     * other platforms open the first logo for the listed channels and the game logo for all
     * others. Any other arg goes straight to enterMenu.
     */
    public static void onStart(int arg){
    	
    	  if (AppState.getPlatform() == 3
    			    || AppState.getPlatform() == 3)
    			  GameDialogs.setLayoutSize(12, 14);
        else
        {
            GameDialogs.setLayoutSize(18, 18);
        }
        viewHeight = ScreenInfo.getHeight();
        if (arg==0){
        	PlatformInfo.init();
	        if (AppState.getPlatform() == 3)
	        {
		        // 启动页面
	            ChannelLauncher.enterGameFromParams();
	            Clock.initGame();
	            // 上报皮肤地址
				AccountBindScreen.sendPearlUrl();
	            startLoading();
	        }
	        else {
	            // The whole condition is true only when the channel matches none of the listed
	            // names or channel and sub-channel pairs; a match sends it to startLoading
	            // instead.
	            if ((!PlatformInfo.getChannel().equals("dangle"))
	                    && (!PlatformInfo.getChannel().equals("jiugame"))
	                    && (!PlatformInfo.getChannel().equals("UC"))
	                    && (!PlatformInfo.getChannel().equals("feiliu"))
	                    && (!PlatformInfo.getChannel().equals("anzhi"))
	                    && (!PlatformInfo.getChannel().equals("appstoreUCZB"))
	                    && (!PlatformInfo.getChannel().equals("appstoreTX"))
	                    && (!PlatformInfo.getChannel().equals("tiantian"))
	                    && (!PlatformInfo.getChannel().equals("bdch"))
	                    && (!PlatformInfo.getChannel().equals("ydjd"))
	                    && (!(PlatformInfo.getChannel().equals("gamebox") && PlatformInfo
	                            .getSubChannel().equals("wjtx")))
	                    && (!PlatformInfo.getChannel().equals("aigame"))
	                    && (!PlatformInfo.getChannel().equals("tianyi"))
	                    && (!(PlatformInfo.getChannel().startsWith("XUC") && PlatformInfo
	                            .getSubChannel().endsWith("IOS")))) {
	                startGameLogo();
	            } else {
	                startLoading();
	            }
	
	        }
        }else{
        	enterMenu();
        }
    }
    
    /**
     * Draws menuImages[8] four times as a two by two block starting at (x, y), passing transform
     * codes 0, 2, 1 and 3 for the four positions; the block measures boxWidth by boxHeight as
     * computed in initLayout.
     */
    private static void drawFrame(int x, int y) {
        int smArrowWidth = ImageDrawer.getImageWidth(menuImages[8], 0);
        int smArrowHeight = ImageDrawer.getImageHeight(menuImages[8], 0);
        ImageDrawer.drawImage(menuImages[8], x, y, 0);
        ImageDrawer.drawImage(menuImages[8], x + smArrowWidth, y, 2);
        ImageDrawer.drawImage(menuImages[8], x, y + smArrowHeight, 1);
        ImageDrawer.drawImage(menuImages[8], x + smArrowWidth, y + smArrowHeight, 3);

    }

    // 1.以下是用于输出(绘制)的程序。
    public static void render(){
    	
    	// Uses the same pageState dispatch as update.
    	if (pageState == 0)
            renderLoginState();
        else if (pageState == 1)
            renderGameLogo();

        else if (pageState == 2){
        	renderMenu();
        }
       
    }
    
    /**
     * menu 0..3 chooses the dialogue image menuImages[1..4]. Menus 1..3 also draw a header,
     * menuImages[5..7].
     */
    public static void drawMenu(int menu) {
        // Runs on every call, so the layout follows the current screen and image sizes.
        initLayout();
        Graphics.setClip(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        Graphics.setColor(0);
        Graphics.fillRect(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        
        // Tall screens, over 550 pixels, centre the background in the height left above
        // screenHeightOffset; shorter ones place it 20 pixels lower. Example: height 800, offset
        // 150 and background 500 give baseY = (800-150-500)/2 = 75.
        if (layoutHeight > 550) {
            baseY = (layoutHeight - screenHeightOffset - backHeight) / 2;
            ImageDrawer.drawImage(menuImages[0], baseX, baseY, 0);  
        }
        else {
            baseY = (layoutHeight - screenHeightOffset - backHeight) / 2 + 20;
            ImageDrawer.drawImage(menuImages[0], baseX, baseY, 0);
        }

        // The dialogue frame's top is baseY + backHeight - imageHeight - boxHeight - 10, just
        // above the bottom border, and each dialogue image is placed 160 to 200 pixels right of
        // the frame's left edge.
        if (layoutHeight > 550) {
            if (menu == menuMode) {

                drawFrame((layoutWidth - boxWidth) / 2, baseY + backHeight - imageHeight - boxHeight - 10);
                ImageDrawer.drawImage(menuImages[1], (layoutWidth - boxWidth) / 2 + 200,
                        baseY + backHeight - imageHeight - boxHeight - 20 + 40, 0);

            }
            else if (menu == screenHeight) {
                // Headers are centred horizontally with their bottom on the background's bottom
                // edge.
                int topBtnWidth = ImageDrawer.getImageWidth(menuImages[5], 0);
                int topBtnHeight = ImageDrawer.getImageHeight(menuImages[5], 0);
                ImageDrawer.drawImage(menuImages[5], (layoutWidth - topBtnWidth) / 2, baseY + backHeight - topBtnHeight,
                        0);
                
                drawFrame((layoutWidth - boxWidth) / 2, baseY + backHeight - imageHeight - boxHeight - 10);
                ImageDrawer.drawImage(menuImages[2], (layoutWidth - boxWidth) / 2 + 170,
                        baseY + backHeight - imageHeight - boxHeight - 20+ 25, 0);
            }
            else if (menu == menuState){
                int topBtnWidth = ImageDrawer.getImageWidth(menuImages[6], 0);
                int topBtnHeight = ImageDrawer.getImageHeight(menuImages[6], 0);
                ImageDrawer.drawImage(menuImages[6], (layoutWidth - topBtnWidth) / 2, baseY + backHeight - topBtnHeight,
                        0);
            
                drawFrame((layoutWidth - boxWidth) / 2, baseY + backHeight - imageHeight - boxHeight - 10);
                ImageDrawer.drawImage(menuImages[3], (layoutWidth - boxWidth) / 2 + 170,
                        baseY + backHeight - imageHeight - boxHeight - 20+ 25, 0);
            
            }
            else if (menu == 3){
                int topBtnWidth = ImageDrawer.getImageWidth(menuImages[7], 0);
                int topBtnHeight = ImageDrawer.getImageHeight(menuImages[7], 0);
                ImageDrawer.drawImage(menuImages[7], (layoutWidth - topBtnWidth) / 2, baseY + backHeight - topBtnHeight,
                        0);
            
                drawFrame((layoutWidth - boxWidth) / 2, baseY + backHeight - imageHeight - boxHeight - 10);
                ImageDrawer.drawImage(menuImages[4], (layoutWidth - boxWidth) / 2 + 160,
                        baseY + backHeight - imageHeight - boxHeight - 20+ 40, 0);
            }
            
            // Borders are drawn after the dialogue so they lie over it; the top piece is clamped
            // to y 0 when the background starts above the screen.
            ImageDrawer.drawImage(borderImages[0], baseX, baseY < 0 ? 0 : baseY, 0);            
            ImageDrawer.drawImage(borderImages[3], baseX, baseY + imageHeight, 0);
            ImageDrawer.drawImage(borderImages[1], baseX, baseY + backHeight - imageHeight, 0);            
            ImageDrawer.drawImage(borderImages[2], baseX + backWidth - imageWidth, baseY + imageHeight, 0);  
        }
        else {
        	 // Short screens lift the frame and dialogue by 30 pixels, place headers at y 30, and
        	 // for menus 1 to 3 fill the bottom strip of height screenHeightOffset.
        	 if (menu == menuMode) {

                 drawFrame((layoutWidth - boxWidth) / 2, baseY + backHeight - imageHeight - boxHeight - 10 - 30);
                 ImageDrawer.drawImage(menuImages[1], (layoutWidth - boxWidth) / 2 + 200,
                         baseY + backHeight - imageHeight - boxHeight - 20 + 40 - 30, 0);
             }
             else if (menu == screenHeight) {
                 int topBtnWidth = ImageDrawer.getImageWidth(menuImages[5], 0);
                 int topBtnHeight = ImageDrawer.getImageHeight(menuImages[5], 0);
                 ImageDrawer.drawImage(menuImages[5], (layoutWidth - topBtnWidth) / 2, 30,
                         0);
                 Graphics.setColor(0x000000);
                 Graphics.fillRect(0, layoutHeight-screenHeightOffset, layoutWidth,screenHeightOffset);
                 
                 drawFrame((layoutWidth - boxWidth) / 2, baseY + backHeight - imageHeight - boxHeight - 10 -30);
                 ImageDrawer.drawImage(menuImages[2], (layoutWidth - boxWidth) / 2 + 170,
                         baseY + backHeight - imageHeight - boxHeight - 20+ 25 - 30, 0);
                 
                 
             }
             else if (menu == menuState){
                 int topBtnWidth = ImageDrawer.getImageWidth(menuImages[6], 0);
                 int topBtnHeight = ImageDrawer.getImageHeight(menuImages[6], 0);
                 ImageDrawer.drawImage(menuImages[6], (layoutWidth - topBtnWidth) / 2, 30,
                         0);
                 Graphics.setColor(0x000000);
                 Graphics.fillRect(0, layoutHeight-screenHeightOffset, layoutWidth,screenHeightOffset);
                 
                 drawFrame((layoutWidth - boxWidth) / 2, baseY + backHeight - imageHeight - boxHeight - 10-30);
                 ImageDrawer.drawImage(menuImages[3], (layoutWidth - boxWidth) / 2 + 170,
                         baseY + backHeight - imageHeight - boxHeight - 20+ 25-30, 0);
             
             }
             else if (menu == 3){
                 int topBtnWidth = ImageDrawer.getImageWidth(menuImages[7], 0);
                 int topBtnHeight = ImageDrawer.getImageHeight(menuImages[7], 0);
                 ImageDrawer.drawImage(menuImages[7], (layoutWidth - topBtnWidth) / 2, 30,
                         0);
                 Graphics.fillRect(0, layoutHeight-screenHeightOffset, layoutWidth,screenHeightOffset);
                 
                 drawFrame((layoutWidth - boxWidth) / 2, baseY + backHeight - imageHeight - boxHeight - 10-30);
                 ImageDrawer.drawImage(menuImages[4], (layoutWidth - boxWidth) / 2 + 160,
                         baseY + backHeight - imageHeight - boxHeight - 20+ 40 - 30, 0);
             }
             
             // On short screens the top border piece is always drawn at y 0.
             ImageDrawer.drawImage(borderImages[0], baseX, 0, 0);
             ImageDrawer.drawImage(borderImages[3], baseX, baseY + imageHeight, 0);
             ImageDrawer.drawImage(borderImages[1], baseX, baseY + backHeight - imageHeight, 0);                             
             ImageDrawer.drawImage(borderImages[2], baseX + backWidth - imageWidth, baseY + imageHeight, 0);  
        }
    }
      

    // 2.以下是用于[动]的程序。
    // 1.切换到cLOGO
    static void startLoading(){
        // Resetting cLogoStartTime restarts the 3000 ms logo timer on the next drawn frame;
        // platform code 3 resets the startup scene instead of loading the logo images.
        pageState = 0;
        cLogoStartTime = -1;
        if(AppState.getPlatform()==3){
            StartupScene.resetState();
        }
        else{
        	Graphics.loadImage(cLogoImage);
            showLoadImage();
        }
    }
    // 按载入步骤执行初始化
    public static void playSound(int parm1){
        if (parm1 == 1){
            Clock.initGame();
        }else if (parm1 == 2){
            Clock.loadAllData();
        }else if (parm1 == 3){        	
            Clock.initModules();
        }else if (parm1 == 4){
            Clock.reloadWorld();
        }else if (parm1 == 5){
            Clock.buildBuildings();
            Clock.refreshGameHD();
        }
        
        if(parm1>0){
            stepIndex = (byte) -stepIndex;
        }
        
    }

    static void updateLoginState(){
    	// p becomes 0 when the page should be left on this frame.
    	int p = -1;
        if(AppState.getPlatform()==3){
            if(fontHeight==-1){
                // A result of 0 leaves the page at once; a result of 1 marks the stage done, and
                // later frames move on to the script check below.
                int r = StartupScene.runLoadStage();

                if(r == 0){
                    p = 0;
                }
                else if(r == 1){
                    fontHeight = 1;
                }
            }
            else if(fontHeight==1
                    && AppState.readScript("sc/login.sc")==null
                    && AppState.readScript("sc/fiefScene.sc")==null){
                p = 0;
            }
            if(p==0){
                // Leaving frees every menu image before the next page starts.
                clearButtons();

                // For one channel and sub-channel pair, the caches are reloaded and the game goes
                // straight to pages 0 and then 71, skipping the game logo and the loading
                // animation; every other channel goes on to the game logo.
                if (PlatformInfo.getChannel().equals("gamebox")
                    && PlatformInfo.getSubChannel().equals("FCM")) {
                CacheStore.releaseMovieCache();
                CacheStore.loadPassportUrl();
                CacheStore.loadLastUpdateTime();
                CacheStore.loadSettings();
                CacheStore.refreshScriptStore();
                TipPanel.skipFrame(0);
                Clock.setPage(0);
                LoginFlow.resetAccount();
                Clock.setPage(71);
                } else {
                    startGameLogo();
                }
            }
        }
        else{
            // cLogoStartTime is set by renderLoginState on the first drawn frame. The 3000 ms count
            // therefore starts when the logo first appears, not when the state is entered.
            if (LoadingScreen.cLogoStartTime!=-1){
                long tmp_time = Clock.currentTimeMillis();
                if ((tmp_time-LoadingScreen.cLogoStartTime)>=3000){
                    startGameLogo();
                }
            }
            // The animation and the load steps also advance during the first logo, so loading can
            // already be done by the time the game logo appears.
            updateProgress();
        }
    }
    
    static void renderLoginState(){
        if(AppState.getPlatform()==3){
        	if(fontHeight==-1){
                StartupScene.drawStage();
            }
        	else{
        		 String temp = AppState.readScript("sc/login.sc");
                 // This local shadows the constant and holds the menu passed to drawMenu,
                 // defaulting to 3.
                 int screenHeight=3;
                 String fief = ",0,100,";
             	if(temp==null){
             		fief = AppState.readScript("sc/fiefScene.sc");
             	}
                     	
                	if (temp!=null||fief!=null){
                		String[] temps;
                		if (temp!=null)
                		{
                	        temps= TextLayout.split(temp, ",");
                	        // Field 1 of login.sc, from 0 to 100, picks menu 0 to 3 by quarters,
                	        // and values outside that range give 0. Example: "2,60" gives level 2
                	        // and draws menuImages[3]; a first field of "1" keeps menu 3.
                	        int h=ScreenInfo.parseInt(temps[1]);
                	        int level;
                            if (h<25)
                            {
                            	level=0;
                            }else if (h>=25 && h<50)
                            {
                            	level=1;
                            }else if (h>=50 && h<75)
                            {
                            	level=2;
                            }else if (h>=75 && h<=100)
                            {
                            	level=3;
                            }else
                            {
                            	level=0;
                            }
                            // 首项为"1"时保持默认画面
                            if (!temps[0].equals("1"))
                            {
                            	screenHeight=level;
                            }
                		}else
                		{
                			// Without login.sc, the values from fiefScene.sc are used and the menu
                			// stays at 3.
                			temps= TextLayout.split(fief, ",");		
                		}
    	                
    	                drawMenu(screenHeight);  	
    	            	// Receives the first two fields of whichever script was read as integers,
    	            	// and is called on every drawn frame.
    	            	PackLoader.prepareLoading("fiefScene",ScreenInfo.parseInt(temps[0]),ScreenInfo.parseInt(temps[1]),TipPanel.hintTexts);
    	            	
                	}	                
                }
        }
        else{            
            if(PlatformInfo.getChannel().equals("jiugame")){
                Graphics.setColor(0xF68538);
            }
            else{
                Graphics.setColor(GameDialogs.colors[1]);
            }
        
            Graphics.fillRect(0, 0, viewWidth, viewHeight);
            Graphics.drawImage(cLogoImage, (viewWidth - Graphics.getImageWidth(cLogoImage)) / 2,
                    (viewHeight - Graphics.getImageHeight(cLogoImage)) / 2, 0, 0);
            // Only the first drawn frame records the time, so the logo delay is measured from when
            // the logo is first shown.
            if (LoadingScreen.cLogoStartTime==-1){
                LoadingScreen.cLogoStartTime = Clock.currentTimeMillis();
            }
            
            renderProgress();
        }
        
        
    }
    
    
    
    static void releaseLogo(){
        Graphics.releaseImage(cLogoImage);
    }

    static void startGameLogo(){
        
        // 切换到GLogo
        pageState = 1;
        // With gameLogoSkip at -100, a startTime of 0 makes the elapsed time in updateGameLogo the
        // whole clock value, and loadDone skips the animation, so finishLoading can run on the
        // first update once assetsReady is true.
        if (gameLogoSkip==-100){
            startTime = 0;
            loadDone = true;
        }else{
            startTime = -1;
        }       
        
        Graphics.loadImage(gameLogoImage);
        showLoadImage();
    }
    
    static void finishLoading(){
        
        // Frees the logo and animation images, then picks the next game page: page 64 with a
        // default player name when initDefaultPlayerName returns true, pages 0 then 71 for
        // platform code 1, and page 2 otherwise.
        releaseAll();
        TipPanel.skipFrame(0);
        if (CacheStore.getPlatformCode() == 0
        && PlatformInfo.getPlatform().equals("j2me")){
            GameDialogs.setScreenType((byte)1);
            GameDialogs.chooseBakImage();
        }

        if(CacheStore.initDefaultPlayerName()) {
            CacheStore.setPlayerName(TextTable.get(1189, "di_无名",
                            (String[][])null), (short)128);
            ScreenManager.setScene(0);
            Clock.setPage(64);// 创建人物向导。
            ScreenManager.setFlag(0);
            ResourceNames.setReady(true);
        }      
        else if(CacheStore.getPlatformCode()==1 ){
       		Clock.setPage(0);
            LoginFlow.resetAccount();
            Clock.setPage(71);
        }else {
            Clock.setPage(2);
            ResourceNames.load();
        }
        // Platform code 3 already sent this in onStart, so only other platforms send it here.
        if (AppState.getPlatform() != 3) {
            // 皮肤地址
			AccountBindScreen.sendPearlUrl();
        }
        
        // The activity save is requested only when no "activite_msg" value is stored.
        if(DataReader.hasValue("activite_msg")==false){
        	AccountBindScreen.requestActivitySave();
        }

    }
    // 2.切换到GLOGO
    static long startTime = -1;

    static void updateGameLogo(){
        
        // A negative startTime means the page has just been entered, so the delay is counted from
        // this first update.
        if(startTime<0){
            startTime = Clock.currentTimeMillis();
        }

        // The page is left only when the delay has passed and both assetsReady and loadDone are
        // true; until then updateProgress keeps advancing the animation.
        if(  (Clock.currentTimeMillis() - startTime) >= logoDelayMs) {
            
            if((assetsReady == true && loadDone == true)) {                
                finishLoading();
            }
        }           
       updateProgress();
    }
    
    static void renderGameLogo(){
        
        // Same background colour as the first logo on most channels, with the game logo centred
        // and the progress drawn over it.
        Graphics.setColor(GameDialogs.colors[1]);
        Graphics.fillRect(0, 0, viewWidth, viewHeight);
        Graphics.drawImage(gameLogoImage, (viewWidth - Graphics.getImageWidth(gameLogoImage)) / 2,
                (viewHeight - Graphics.getImageHeight(gameLogoImage)) / 2, 0, 0);
        
            renderProgress();
    }
    
    static void releaseGameLogo(){
        Graphics.releaseImage(gameLogoImage);
    }   
      
    // 3.跳转到Menu
    /**
     * 返回服务器URL
     */
    public static String getServerUrl(){
        
        // Only the base equal to visitBaseUrl gets the visit query. Any other base is returned
        // as is.
        String url =  PlatformInfo.getServerBase();
        // Example: a base with no trailing slash gets "/" and then
        // "visit.action?ver=…&cType=…&channel=…&userID=…" appended, with values from ServerSession
        // and the bound user name.
        if(url.equals(visitBaseUrl)==true){
            if(!url.endsWith("/")) {
                url += "/";
            }
            url += "visit.action";
            url += "?ver=" + ServerSession.getClientVersion();
            url += "&cType=" + ServerSession.getClientType();
            url += "&channel=" + ServerSession.getChannelId();
            url += "&userID=" + AccountBindScreen.userName;
        }
        
        return url;
    }
    /**
     * Applies the same rule as getServerUrl to the home base.
     */
    public static String getHomeUrl(){
        String url =  PlatformInfo.getHomeBase();
        if(url.equals(visitBaseUrl)==true){
            if(!url.endsWith("/")) {
                url += "/";
            }
            url += "visit.action";
            url += "?ver=" + ServerSession.getClientVersion();
            url += "&cType=" + ServerSession.getClientType();
            url += "&channel=" + ServerSession.getChannelId();
            url += "&userID=" + AccountBindScreen.userName;
        }
        return url;
    }

    /**
     * Listed channels, and XUCZB prefixed channels once ChannelConfig.ready is set, switch to the
     * menu page with the first logo image loaded. Other channels either hand off to the channel
     * login or end the app through ScreenInfo.finish.
     */
    public static void enterMenu(){
    	  viewHeight = ScreenInfo.getHeight();
    	  if(PlatformInfo.getChannel().startsWith("paopao")||(PlatformInfo.getChannel().startsWith("XUCZB") && ChannelConfig.ready==true)
    			  ||PlatformInfo.getChannel().equals("jiugame")
    			  ||PlatformInfo.getChannel().equals("dangle")
    			  ||PlatformInfo.getChannel().equals("UC")
    			  ||PlatformInfo.getChannel().equals("feiliu")
                  ||PlatformInfo.getChannel().equals("bdch")
                  ||PlatformInfo.getChannel().equals("YueNan")){//渠道--paopao
    		   Clock.setPage(0);
    		   pageState = menuState;
    		   Graphics.loadImage(cLogoImage);
    	  }else if(PlatformInfo.getChannel().startsWith("UCZB")){
    		  // Two channel id prefixes end the app instead of showing the menu.
    		  if(ServerSession.getChannelId().startsWith("000036")
    			 || ServerSession.getChannelId().startsWith("000041")){    			
    			  ScreenInfo.finish();
    		  }
    		  else{
    			   Clock.setPage(0);
 				   pageState = menuState;
 				  Graphics.loadImage(cLogoImage);
    		  }
    	  }else if (PlatformInfo.getChannel().startsWith("dangleY")){
              if(ServerSession.getChannelId().equals("0000430000"))
              {
                    Clock.setPage(0);
                    pageState = menuState;
                    Graphics.loadImage(cLogoImage);
              }
              else
              {
                    Clock.setPage(0);
                    pageState = menuState;
                    Graphics.loadImage(cLogoImage);
              }
        }else if (PlatformInfo.getChannel().startsWith("Nine1")) {
    	  GameOptionPanel.finishChannelLogin();
        }else if (PlatformInfo.getSubChannel().startsWith("bdch")) {
        	ScreenInfo.finish();
        }
    	  else{
    		  ScreenInfo.finish(); 
    	  }
    	
    }
    
    
    /**
     * Touch areas are 50 by 50 squares at the bottom-left, which continues, and the bottom-right,
     * which exits; the two key codes map to the same two actions. Continue opens getServerUrl
     * before finishing, and both actions end with ScreenInfo.finish.
     */
    static void updateMenu(){
        int dh_action = -1;
        if(InputState.isInArea(1, 0, viewHeight - 50, 50, 50) == true){
            dh_action = 0;// 继续游戏
        }
        else if(InputState.isInArea(1, viewWidth - 50, viewHeight - 50, 50, 50) == true){
            dh_action = 1;// 退出游戏
        }// 左软键、右软键
        else if(InputState.isKeyDown(131072)==true){
        	dh_action = 0;
        }
        else if(InputState.isKeyDown(262144)==true){
        	dh_action = 1;
        }
        if(dh_action == 0){
            ScreenInfo.openUrl(getServerUrl());
            ScreenInfo.finish();
        }
        else if(dh_action == 1){
            ScreenInfo.finish();            
        }
        
    }
    
  
    
    static void renderMenu(){
       
        Graphics.getFontHeight();
        if(PlatformInfo.getChannel().equals("jiugame"))
            Graphics.setColor(0xF68538);
        else
            Graphics.setColor(GameDialogs.colors[1]);  
        
        Graphics.fillRect(0, 0, viewWidth, viewHeight);
        // One channel shows three lines of centred shadowed text instead of the logo.
        if(PlatformInfo.getChannel().equals("bdch")){
        	  int extdW = Graphics.getStringWidth("更多精彩游戏");
              int extdH = Graphics.getFontHeight() * 3 + 10;
              int cX = (viewWidth - Graphics.getStringWidth("更多精彩游戏")) / 2;
              int cY = (viewHeight - Graphics.getFontHeight() * 3 - 10) / 2;
              TipPanel.drawTextWithShadow("更多精彩游戏\n尽在游戏频道\ng.10086.cn\n" , cX, cY, cX, cY, extdW
                      * 2, extdH, 0xffffff,0x000000);  
        }else{
        	  Graphics.drawImage(cLogoImage, (viewWidth - Graphics.getImageWidth(cLogoImage)) / 2,
                      (viewHeight - Graphics.getImageHeight(cLogoImage)) / 2, 0, 0);
        }
        
		{
    	// The two action labels are drawn 70 pixels wide at the left and right edges, lifted above
    	// GameDialogs.screenHeight by the icon height.
    	int H = TipPanel.iconHeight(12);
    		TipPanel.drawLabelSlot(0, GameDialogs.screenHeight - H, 8, 70, TextTable.get(2113, "di_进入",(String[][])null) ,false);
    		String value2 = TextTable.get(166, "di_按钮退出",(String[][])null);
    		TipPanel.drawLabelSlot(viewWidth-70, GameDialogs.screenHeight - H, 8, 70, value2 ,false);
 
		}
        
    }
    
    //释放资源
    public static void releaseAll(){
    
        // Frees the three images the logo pages load; finishLoading calls it before moving on.
        releaseLogo();
        releaseGameLogo();       
     
        releaseLoadImage();   
    }
    
    ///////////////////////////
    //【Progress】用于显示动画。

    public static void showLoadImage(){
    	Graphics.loadImage(loadingImage);
    }
    
    public static void updateProgress(){
        if(loadDone == false){
            
            
            // Seeds the timer on the first call so that the first frame is not advanced at once.
            if(lastFrameTime <= 0){
                lastFrameTime = ScreenInfo.getTime();
            }
            
            // At most one frame advances per call, however long the gap, so frames are at least 40
            // ms apart.
            if(ScreenInfo.getTime() - lastFrameTime >= frameInterval){
                lastFrameTime = ScreenInfo.getTime();
                frameIndex++;
            }
            
            // Fourteen frames, at least 560 ms, make one step; the wrap turns a finished step -k
            // into a pending step k+1.
            if(frameIndex == 14){
                frameIndex = 0;                
                stepIndex = (byte) (-stepIndex + 1);
            }
            
            playSound(stepIndex);
            
            // After step 5, the next wrap yields 6 and playSound turns it into -6; this check then
            // clamps it to 6 and sets loadDone. Loading therefore takes at least six wraps, about
            // 3.4 s.
            if(stepIndex >= stepCount || stepIndex <= -stepCount){
                stepIndex = stepCount;
                frameIndex = 0;
                loadDone = true;
            }
        }
    }
    
    
    public static void renderProgress(){
        
        viewWidth = ScreenInfo.getWidth();
        viewHeight = ScreenInfo.getHeight();
        
        // The source rectangle starts at x = frameIndex * 30 and selects one frame, so frameIndex
        // 3 reads x 90 to 120; it is drawn centred, 25 pixels below the middle of the screen.
        Graphics.drawImage(loadingImage , frameIndex * loadImageSize, 0, loadImageSize,
            loadImageSize, 0, (viewWidth - loadImageSize) / 2, (viewHeight- loadImageSize)/2 + 25, 0);
        
        
        Graphics.setColor(0);
        
        // Shows stepIndex out of stepCount, centred 10 pixels above the bottom of the screen.
        String s2 = TextTable.get(2290, "di_载入", (String[][])null) + StringLib.toText(stepIndex) + "/" + stepCount;
        Graphics.drawText(s2, (viewWidth - Graphics.getStringWidth(s2)) / 2, viewHeight
                                - Graphics.getFontHeight() - 10, 0);
        
    }
    
    // 释放载入动画图片
    public static void releaseLoadImage(){
        Graphics.releaseImage(loadingImage);
    }
    
    
    private static void clearButtons() {
        // Loops over menuImageNames's length but indexes menuImages, so the two arrays must keep the same
        // length (currently 9).
        for(int i = 0; i<menuImageNames.length;i++){
            ImageDrawer.unloadImage(menuImages[i]);
            ImageDrawer.releaseImage(menuImages[i]);
        }
            
        
        // Also resets the four slot values to zero.
        slots = new int[4];
    }
    
  
    /**
     * Reads all sizes from the loaded images on each call and centres the background horizontally;
     * drawMenu recomputes the baseY set here.
     */
    private static void initLayout() {
        screenHeightOffset = Graphics.getImageHeight(backgroundPath) + 50;
        layoutWidth = ScreenInfo.getWidth();
        layoutHeight = ScreenInfo.getHeight();
        backWidth = ImageDrawer.getImageWidth(menuImages[0], 0);
        backHeight = ImageDrawer.getImageHeight(menuImages[0], 0);
        imageHeight = ImageDrawer.getImageHeight(borderImages[1], 0);
        imageWidth = ImageDrawer.getImageWidth(borderImages[2], 0);
        boxWidth = ImageDrawer.getImageWidth(menuImages[8], 0) * 2;
        boxHeight = ImageDrawer.getImageHeight(menuImages[8], 0) * 2;
        baseX = (layoutWidth - backWidth) / 2;
        baseY = (layoutHeight - screenHeightOffset - backHeight) / 2;

        layoutReady = true;
    }
    
}
