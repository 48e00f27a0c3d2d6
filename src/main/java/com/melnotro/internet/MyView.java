/*
 * Runs a render thread that draws a network speed-test screen onto a SurfaceView. The screen has
 * three phase columns with icons and result values, a gauge with tick labels, a needle and a pulse
 * ring, and a round start button. Static fields hold the shared state: testState chooses what each
 * frame animates and shows, and the speed fields (currentSpeed, displaySpeed, graphWidth, angle)
 * drive the number and the needle. A touch on the button in state nothing switches to ping and
 * launches ten tasks. startDownload and startUpload reset counters, take byte baselines from
 * TrafficStats and launch ten tasks each. startThread must be called before anything is drawn, and
 * stopThread ends the loop and joins the worker.
 */
package com.melnotro.internet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.kaiboyule.c11120001.R;

/**
 * Implements Runnable so the view itself is the body of the worker thread created in startThread.
 */
public class MyView extends SurfaceView implements Runnable {
	//SurfaceView 是View的子类，类似使用双缓机制，在新的线程中更新画面所以刷新界面速度比View快
	Canvas surfaceCanvas;
	/**
	 * Captured in initResources; run locks this holder's canvas once per pass and posts it in the
	 * finally block.
	 */
	SurfaceHolder holder;
	
	// ----------------Constants  --------------
	private final int maxIndicatorValue=7; // Number of tick marks drawn on the gauge
	/**
	 * Seven ticks starting at -134 degrees in steps of 44.66 cover 6*44.66 = 267.96 degrees,
	 * nearly the 270-degree arc drawn in drawGauge.
	 */
	private final float indicatorIncrementDegree=44.66f; // Degrees between two tick marks
	private float cellHeight=0;
	private float cellWidth=0;
	/**
	 * Tick labels in KB/s, indexed 0 to 6 around the gauge; speedToAngle rewrites index 6 whenever
	 * it is called.
	 */
	public static int[] kbScale=new int[]{0,128,512,1024,2048,3200,6400};
	/**
	 * The same ticks in Mbps; index 6 is also rewritten by speedToAngle.
	 */
	public static int[] mbpsScale=new int[]{0,1,4,8,16,25,50};
	//--------------Other Variables   ----------------
	public static float angle=0;
	private long timeout=10000;
    Paint arcPaint=new Paint(); //Arc to show the blurry moving/changing blue underline below the main Gauge/Indicator
    PingTask uploadWorker=new PingTask();

	/**
	 * run compares this with == in some branches and with equals in others, so a value assigned
	 * here must be the same string literal for the == branches to match.
	 */
	public static String testState="firsttime";  // "download" "finished"

	/**
	 * Points at the view most recently built, set at the end of initResources.
	 */
	public static MyView instance;
     
	public MyView(Context context){
		super(context);
		initResources();
	}
	public MyView(Context context,AttributeSet attrs){
		super(context,attrs);
		initResources();
	}
	
	/**
	 * Number of passes run counted in the last full second.
	 */
	public static long fps=0;
	
	private int density;
	private int screenHeight;
	private int screenWidth;
	private int bound=100;
	
	/**
	 * graphWidth is the target needle angle: drawGauge moves angle one fifteenth of the remaining
	 * gap toward it on each frame.
	 */
	public static float angleStep = 0,displaySpeed=0,graphWidth=0;
    public static int valueColor = 0;
    /**
     * currentSpeed is in KB/s; updateDisplaySpeed converts it for the selected unit.
     */
    public static long currentSpeed=0,ceiling=490776L;
    public static String speedUnit = "KB/s";
    
    
    /**
     * Time and byte-counter baselines reset by startDownload and startUpload; in the download
     * phase txBase and lastTxBytes hold the receive counter.
     */
    public static long phaseStart=0;
    public static long segmentStart=0;
    public static long rateSnapshot=0;
    public static long txBase=0;
    public static long lastTxBytes=0;


    Paint needleTickPaint=new Paint();
    Paint gaugeArcPaint=new Paint();
    Paint dimTickPaint=new Paint();
    Paint cyanTickPaint=new Paint();
	/**
	 * Number of tasks in the current phase, set to 10 before each launch.
	 */
	public static int taskCount=0;
	public static int downtick=0;
	static boolean pending=false,paused=false,ready=false; 
	
	
    public static DownloadTask[] downloadTasks;
    public static PingTask[] uploadTasks;

    /**
     * One status slot per launched task, zeroed when the tasks start.
     */
    public static int taskStatus[];

	float circleWidth=0,circleHeight=0;

	int offsetX=0;
	/**
	 * Volatile so the worker thread sees the false written by stopThread and leaves its loop.
	 */
	volatile boolean running;
	//-----------------------------------------------------
    public static SpeedSample[] samples;
	/**
	 * Rebuilt on every drawn frame in run; onTouchEvent takes the hit box from its size, so it is
	 * null until a frame has been drawn.
	 */
	Bitmap buttonBitmap;
	float unitW,unitH;
	private int rollCount=0;
	private float rollOffsetA=0;
	private int rollIndex=0;
    public static MainActivity mainActivity;

	// Maps a speed in KB/s to the needle angle of the gauge
	public static float speedToAngle(long speed){
	    // At or above 50*1024 KB/s the last tick labels show the real speed (KB/s divided by 8 on
	    // the KB scale, divided by 1024 on the Mbps scale) and the angle is clamped to the top of
	    // the scale; below that the labels go back to 6400 and 50.
	    if(speed >= 50*1024){
	        int mbpsMax=(int)speed/1024;
	        kbScale[6]=(int)speed/8;
	        mbpsScale[6]=mbpsMax;
	        speed=(50*1024);
	    }else{
            kbScale[6]=6400;
            mbpsScale[6]=50;
        }
	    float angle1=0;

		// Piecewise linear, with each band between two tick values spanning 44.66 degrees. For
		// example, 2048 KB/s falls in the second band: 44.66 + 0.01453776*(2048-1024) = 44.66 +
		// 14.89 = 59.55 degrees. A negative speed yields a negative angle from the first band.
		if(speed<=1*1024){
            angle1=0.04361328f*speed;
	       }else if(speed>1*1024&&speed<=4*1024){
            angle1=44.66f+(0.01453776f*(speed-1*1024));
           }else if(speed>4*1024&&speed<=8*1024){
            angle1=89.32f+(0.01090332f*(speed-4*1024));
           }else if(speed>8*1024&&speed<=16*1024){
            angle1=133.98f+(0.00545166f*(speed-8*1024));
           }else if(speed>16*1024&&speed<=25*1024){
            angle1=178.64f+(0.00484592f*(speed-16*1024));
           }else if(speed>25*1024){
            angle1=223.3f+(0.0017445312f*(speed-25*1024));
           }

        return angle1;
	}
	/**
	 * Keeps the aspect ratio by fitting the longer side to its wanted size, so a landscape source
	 * uses only wantedWidth. Square sources take both wanted values as given.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, float wantedWidth, float wantedHeight) {
		//图片缩放
		int width = bitmap.getWidth(); 
		int height = bitmap.getHeight();
		Log.v("Pictures", "Width and height are " + width + "--" + height);
		int newWidth;
		int newHeight;

		// Example: a 200x100 bitmap asked for 60x60 gives a ratio of 200/60 = 3.33 from float
		// division, so the height becomes 100/3.33 = 30 and the result is 60x30.
		if(width > height){
			newWidth = (int) wantedWidth;
			newHeight = (int) (height/(width/wantedWidth));
		}else if(height > width){
			newHeight = (int) wantedHeight;
			newWidth = (int) (width/(height/wantedHeight));
		}else{
			newHeight = (int) wantedHeight;
			newWidth = (int) wantedWidth;	
		}

		Log.v("Pictures", "after scaling Width and height are " + newWidth + "--" + newHeight);
		Bitmap bmp= Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

		return bmp;

	}
	 //--------------------------Animation----------------------------

    private final Rect textBounds=new Rect();
	
	/**
	 * Direction flag for pulseValue, which is the blink alpha of the active phase icon.
	 */
	boolean pulseUp=false;
	int frameCounter=0;
	
	/**
	 * pingCount only increases on each frame in the ping state; pulseBase is the upper bound of
	 * the icon blink.
	 */
	int pingCount=0,pulseBase=250,pulseValue=255;
	
	Paint tickLabelPaint=new Paint(),needlePaint=new Paint(),speedPaint=new Paint(),unitPaint=new Paint();
	 
	private float titleTextSize=0,rollOffsetB=0;
	private int rollIndexB=0;
	private float rollOffsetC=0;
	
	Bitmap blankIcon,mdIcon,noNetworkIcon,wifiIcon,pingIcon,upIcon,downIcon,globeIcon,nothingIcon,headerBitmap;
	/**
	 * Used by both constructors. Field initializers have already run before this body, so
	 * downStart and the other start values hold 85 here.
	 */
	private void initResources(){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Truncated to int, so a density of 1.5 becomes 1 and 2.75 becomes 2; every density-based
        // size in this view uses the whole number.
        density = (int) metrics.density;
        screenHeight=metrics.heightPixels;
        screenWidth=metrics.widthPixels;
        downSize=downStart;
        uploadSize=uploadStart;
        finishSize=finishStart;
        buffer[0]=(byte)100;
        buffer[1]=(byte)97;
        buffer[2]=(byte)116;
        buffer[3]=(byte)97;
        buffer[4]=(byte)61;
        buffer[5]=(byte)80;
        // After this loop each byte of the 1 MiB buffer, the first six included, holds 80.
        for(int i=0;i<buffer.length;i++){
        	buffer[i]=(byte)80;
        }
		
		// Thirty empty slots; no SpeedSample objects are created here.
		samples = new SpeedSample[30];
	    mainActivity = new MainActivity();

		holder=getHolder();
		
		nothingIcon=BitmapFactory.decodeResource(getResources(), R.drawable.nothing);
		blankIcon=BitmapFactory.decodeResource(getResources(), R.drawable.nothing);
		pingIcon=BitmapFactory.decodeResource(getResources(), R.drawable.ping);
		downIcon=BitmapFactory.decodeResource(getResources(), R.drawable.speed_down);
		upIcon=BitmapFactory.decodeResource(getResources(), R.drawable.speed_up);
		wifiIcon=BitmapFactory.decodeResource(getResources(), R.drawable.wifi);
		mdIcon=BitmapFactory.decodeResource(getResources(), R.drawable.md);
		noNetworkIcon=BitmapFactory.decodeResource(getResources(), R.drawable.no_network);
		globeIcon=BitmapFactory.decodeResource(getResources(), R.drawable.globe);

		// drawGauge replaces this colour with valueColor on every frame.
		speedPaint.setColor(-7486400);
		speedPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		tickLabelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		needlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		spareFlagPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		flagPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		pingValuePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		downloadValuePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		uploadValuePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		iconPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		iconPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		iconPaint.setAntiAlias(true);
		
		running=false;
		// Published last, after the holder, icons and paints are ready.
		instance = this;
	}

	// Updates display/output unit (Kbps/Mbps)
	public static void updateDisplaySpeed(){
        // KB/s is shown unchanged, and Mbps multiplies by 8 and divides by 1024, so 2048 KB/s
        // shows as 16.0. Any other unit leaves displaySpeed at its old value.
        if ( speedUnit.equals("KB/s") ){
            displaySpeed=currentSpeed;
        } else if ( speedUnit.equals("Mbps") ){
            displaySpeed=(float)currentSpeed*8/1024;
        }
	}
	public static long initialMillis=System.currentTimeMillis(),startMillis=System.currentTimeMillis();
	public long lastUpdate=0;
	// Pulse Animation, Alpha
	float pulseAlpha=0;
	boolean pulseDirection=false; // false=positive/incrementing, true=negative/decrementing
	/**
	 * circleReady gates the one-time scaling of the icons, and firstFrame gates the single reset
	 * of the roll offsets after the first pass.
	 */
	boolean circleReady=false,firstFrame=true;
	long lastFrameTime=0;

	/**
	 * Begins the upload phase: clears the upload sample count, takes the transmit counter as the
	 * baseline for both the phase and the current segment, then starts ten tasks. Sample
	 * collection is switched on only after all of them are launched.
	 */
	public final void startUpload(){
		testState="upload";
		taskCount=10;
		MainActivity.uploadSamples =0;
		rateHistory = new long[30];

		// txBaseStart keeps the phase start, while txBase and lastTxBytes begin at the same count
		// and serve the per-segment rate.
		txBaseStart = TrafficStats.getTotalTxBytes();
		lastFrameTime = System.currentTimeMillis();
		phaseStart = System.currentTimeMillis();
		txBase = TrafficStats.getTotalTxBytes();
		segmentStart = phaseStart;
		lastTxBytes = txBase;
		uploadTasks = new PingTask[taskCount];
		taskStatus = new int[taskCount];
		for (int i = 0; i < taskCount; i++) {
			uploadTasks[i] = new PingTask();
			taskStatus[i] = 0;
			String url = buildUploadUrl(i);
			// From API 11 the tasks run in parallel on the thread pool and get a third argument,
			// "UP"; older systems get only the URL and the index.
			if (Build.VERSION.SDK_INT >= 11) {
				uploadTasks[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, String.valueOf(i), "UP");
			} else {
				uploadTasks[i].execute(url, String.valueOf(i));
			}
		}
		MainActivity.collectingSamples = true;
	}
	/**
	 * Mirrors startUpload for receiving. It also zeroes the stored min, mid and max results for
	 * both directions and takes every baseline from TrafficStats.getTotalRxBytes.
	 */
	public final void startDownload(){
		testState="download";
		taskCount=10; 
		MainActivity.downloadSamples =0;
		downHistory = new long[30]; 
		rateHistory = new long[30];
		rxBase = 0;
		MainActivity.maxDownload =0; MainActivity.midDownload =0; MainActivity.minDownload =0; MainActivity.maxUpload =0; MainActivity.midUpload =0; MainActivity.minUpload =0;

		rxBaseStart = TrafficStats.getTotalRxBytes();
		lastFrameTime = System.currentTimeMillis();
		phaseStart = System.currentTimeMillis();
		txBase = TrafficStats.getTotalRxBytes();
		segmentStart = phaseStart;
		lastTxBytes = txBase;
		
		downloadTasks = new DownloadTask[taskCount];
		taskStatus = new int[taskCount];
		for (int i = 0; i < taskCount; i++) {
			downloadTasks[i] = new DownloadTask();
			taskStatus[i] = 0;
			String url = buildDownloadUrl(i);
			
            // Before API 11 the task receives the URL and "P", with no index and no "DW" tag.
            if ( Build.VERSION.SDK_INT >= 11 ) {
            	downloadTasks[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, String.valueOf(i), "DW");
            } else {
            	downloadTasks[i].execute(url, "P");
            }

		}
		MainActivity.collectingSamples = true;
	}
	public static long rxBase=0,initialValue=0,value=0;

	public static long pingStart=0;

	/**
	 * 1 MiB static buffer that every instance shares; initResources fills it.
	 */
	public static byte buffer[]=new byte[1024*1024];
	/**
	 * Read through getResources() while the instance is built, which works because the View
	 * constructor has already stored the context. run swaps it to the restart text once the state
	 * is finished.
	 */
	String startLabel=getResources().getString(R.string.startCap);
	
	public static long txBaseStart=0,rxBaseStart=0;
	
	public static long sampleWindow=0;
	/**
	 * Thirty-entry histories that are replaced with fresh arrays at the start of each phase.
	 */
	public static long rateHistory[]=new long[30];
	public static long downHistory[]=new long[30];
	
	/**
	 * Result strings for the three columns. Once one is non-empty, run rebuilds the download and
	 * upload strings on each frame from the MainActivity results in the current unit.
	 */
	public static String downloadText="",
			pingText="",
			uploadText="";
	
	/**
	 * Each value text grows from 85 to 16 times density over 30 frames ((85-16)/30 = 2.3 per
	 * frame) while its alpha rises by 8.5 per frame, reaching 255 after 30 frames.
	 */
	float finishStart=85f,finishEnd=16f;
	float finishAlpha=0f;
	
	/**
	 * The pairs are shifted by one column: the ping value uses downSize and downAlpha, the
	 * download value uses uploadSize and uploadAlpha, and the upload value uses finishSize and
	 * finishAlpha.
	 */
	float pingRadius=0,
			uploadAlpha=0f,uploadSize=0,uploadStart=85f,uploadEnd=16f,
			downAlpha=0f,downSize=0,downStart=85f,downEnd=16f,
			finishSize=0;
	
	/**
	 * Scaled once, on the first frame whose surface is valid.
	 */
	Bitmap downScaled,
			pingScaled,
			upScaled;
	
	float scaleFactorX=0,scaleFactorY=0;
	float pulseSize=0,pulseFade=0;
	Paint pulsePaint=new Paint(),flagPaint=new Paint(),pingIconPaint=new Paint(),upIconPaint=new Paint(),uploadValuePaint=new Paint(),pingValuePaint=new Paint();
	
	int textColor=0;
	/**
	 * Added to the x position of the unit text: -5000 moves it off the canvas and 0 shows it. Ping
	 * sets it to 0 and finished sets it back.
	 */
	float labelOffset=-5000f;

	public static String prevDownPacketCount="";

	/**
	 * Each pass updates the blink and size animations from testState, locks the canvas, draws the
	 * headers, icons, values, gauge and button, posts the canvas, and sleeps so the pass takes
	 * about 33 ms. The loop ends once running is false.
	 */
	@Override
	public void run() {
		long fpsTimer=System.currentTimeMillis();
		
     	while(running){
     		frameCounter++;
            long frameStart = System.currentTimeMillis();
     		// Starting at 255, the first pass adds 10 to reach 265, which sets pulseUp. The value
     		// then falls by 10 per pass until it reaches 45, which is at or below 50
     		// (pulseBase/5), and it climbs again.
     		if (pulseUp){
				pulseValue-=10;
			}else{
				pulseValue+=10;
			}
			if (pulseValue>=pulseBase){
				pulseUp=true;
			}else if (pulseValue<=pulseBase/5){
				pulseUp=false;
			}
			
			// The button is shown only in state nothing; in every other state, firsttime included,
			// it is moved 5000 px left of the canvas.
			if(testState=="nothing") {
				//开始图标显示
				offsetX=0;
				
			} else {
				offsetX=-5000;
				
			}
			//根据测试状态设定仪表盘各项面值状态...
			if (testState=="ping"){
				// Ping shows the unit label and blinks the ping icon; the other two icons stay
				// opaque.
				labelOffset=0f;
				pingIconPaint.setAlpha(pulseValue);	//当前项目图标一闪一闪变亮变暗的效果
				downIconPaint.setAlpha(255);
				upIconPaint.setAlpha(255);
				
			} else if (testState=="download") {
				 //----------- Download UI/Logic -----------
				downIconPaint.setAlpha(pulseValue);
				pingIconPaint.setAlpha(255);
				upIconPaint.setAlpha(255);
					
			} else if (testState=="upload") {
				 //----------- Upload UI/Logic -----------
				upIconPaint.setAlpha(pulseValue);
				pingIconPaint.setAlpha(255);
				downIconPaint.setAlpha(255);
					
			}  else if (testState=="finished") {	//finished(测试已完成)
				labelOffset=-5000f;
				// Reloaded on every pass while finished, so the button shows the restart text.
				startLabel=getResources().getString(R.string.restartCap);
					
			} else {
				pingIconPaint.setAlpha(255);
				downIconPaint.setAlpha(255);
				upIconPaint.setAlpha(255);
			}
			
			// These animation blocks use equals, unlike the == branches above, so any string with
			// the same text matches.
			if(testState.equals("download")){
				downSize-=(float)(downStart-downEnd)/30f;
				downAlpha+=8.5f;
				if(downSize<=downEnd){
					downSize=downEnd;
				}
				if(downAlpha>=255){
					downAlpha=255;
				}
			}
			
			// Because the download column reads uploadSize and uploadAlpha, its value animates in
			// during waitforupload and upload, after the download phase.
			if(testState.equals("waitforupload")||testState.equals("upload")){

				uploadSize-=(float)(uploadStart-uploadEnd)/30f;
				uploadAlpha+=8.5f;
				if(uploadSize<=uploadEnd){
					uploadSize=uploadEnd;
					
				}
				if(uploadAlpha>=255){
					uploadAlpha=255;
				}
			}
			// finishSize and finishAlpha drive the upload column's value.
			if(testState.equals("finishing")||testState.equals("finished")){

				finishSize-=(float)(finishStart-finishEnd)/30f;
				finishAlpha+=8.5f;
				if(finishSize<=finishEnd){
					finishSize=finishEnd;
					
				}
				if(finishAlpha>=255){
					finishAlpha=255;
				}
			}
			
			//---------------------------------- Drawing ------------------------------
			try {
				// When the surface is not valid nothing is drawn, but the loop still counts frames
				// and sleeps.
				if (holder.getSurface().isValid()) {
					surfaceCanvas = holder.lockCanvas();

                    surfaceCanvas.drawColor(Color.parseColor("#354959"));

                    Canvas c= surfaceCanvas;

					// Layout is in percent of the view: xScale is one percent of the width, so
					// xScale*50 is the horizontal centre and 15 and 85 are the side columns.
					float xScale = (float) getWidth()/100;
			        float yScale = (float) getHeight()/100;
                    screenHeight=c.getHeight();
                    screenWidth=c.getWidth();
                    
	                	cellHeight=(float)screenHeight/100;
	                	cellWidth=(float)screenWidth/100;
	                	scaleFactorX=xScale;
	                	scaleFactorY=yScale;
	                	
	                	// Icons become 30 dp squares, or smaller on the short side for non-square
	                	// sources.
	                	if(!circleReady) {
	                		circleReady=true;
	                		
	                		pingScaled=scaleBitmap(pingIcon, 30*density, 30*density);
	                		downScaled=scaleBitmap(downIcon, 30*density, 30*density);
	                		upScaled=scaleBitmap(upIcon, 30*density, 30*density);
	                		headerBitmap=scaleBitmap(blankIcon, 260*density, 0);
                    	}
	                	
	                	//计算个文字大小
	                	Paint backPaint=new Paint();
	                	backPaint.setColor(-16066126);
	                	
	                	needlePaint.setColor(0xffff0000);
	                	
	                	tickLabelPaint.setColor(0xFFffffff);
	                	backPaint.setTextSize(40);
	                	
	                	Paint hTextPaint=new Paint();
	            		hTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	            		// Header text size is one twelfth of gaugeWidth, capped at 42. gaugeWidth
	            		// is set by drawGauge later in the pass, so it is still 0 on the first
	            		// frame.
	            		float hTextSize=0.08333f*gaugeWidth;
	            		if(hTextSize>=42) {
	            			hTextSize=42;
	            		}
	            		hTextPaint.setTextSize(hTextSize);
	            		hTextPaint.setColor(0xFFffffff);
	            		hTextPaint.setTextAlign(Paint.Align.CENTER);
	            		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		            	textPaint.setTextSize(density*12.5f);
	                	textPaint.setColor(0xFFffffff);
	                	textPaint.setTextAlign(Paint.Align.CENTER);
	                	
	                	c.drawText(getResources().getString(R.string.ping),
	                			xScale*15,
	                			density*75,
	    		            	textPaint);
	                	c.drawText(getResources().getString(R.string.downloadCap),
	                			xScale*50,
	                			density*75,
	    		            	textPaint);
	                	c.drawText(getResources().getString(R.string.uploadCap),
	                			xScale*85,
	                			density*75,
	    		            	textPaint);
	                	
	                	// titlePaint and textPaint are the same object from here on, so the fake
	                	// bold also applies to the header labels from the next frame. Their size
	                	// is reset at the top of each frame.
	                	titlePaint=textPaint;
	                	titleTextSize=((float)0.0734f*gaugeWidth);
	                	if(titleTextSize>=37) {
	                		titleTextSize=37;
	                	}
	                	titlePaint.setTextSize(titleTextSize);
	                	titlePaint.setFakeBoldText(true);
	                	
	                	
	                	pingValuePaint.setTextAlign(Paint.Align.CENTER);
	                	pingValuePaint.setColor(0xFFffffff);
	                	// The ping value takes its size and alpha from the download animation.
	                	pingValuePaint.setTextSize(downSize*density);
	                	pingValuePaint.setAlpha(((int)downAlpha));
	                	
	                	c.drawText(""+pingText,
	                			xScale*15,
	                			density*122,
	    		            	pingValuePaint
	                			);
	                	

	                	downloadValuePaint.setTextAlign(Paint.Align.CENTER);
	                	
	                	downloadValuePaint.setColor(0xFFffffff);
	                	downloadValuePaint.setTextSize(uploadSize*density);
	                	downloadValuePaint.setAlpha(((int)uploadAlpha));
	                	
	                	// Only a non-empty text is rebuilt, so the column stays blank until a
	                	// result string is set. In Mbps, KB/s is multiplied by 8 and divided by
	                	// 1024, so 1536 becomes 12.0.
	                	if(!downloadText.equals("")) {
		                	if(speedUnit.equals("Mbps")) {
		                		
		                		downloadText=String.format("%.1f",MainActivity.downloadResult*8.0f/1024.0f);
		                	} else {
		                		downloadText=""+MainActivity.downloadResult;
		                	}
	                	}
	                	c.drawText(""+downloadText, 
	                			xScale*50,
	                			density*122,
	    		            	downloadValuePaint
	                			);

	                	uploadValuePaint.setTextAlign(Paint.Align.CENTER);
	                	
	                	uploadValuePaint.setColor(0xFFffffff);
	                	uploadValuePaint.setTextSize(finishSize*density);
	                	uploadValuePaint.setAlpha((int)finishAlpha);
	                	
	                	if(!uploadText.equals("")) {
		                	if(speedUnit.equals("Mbps")) {
		                		uploadText=String.format("%.1f",MainActivity.uploadResult*8.0f/1024.0f);
		                	} else {
		                		uploadText=""+MainActivity.uploadResult;
		                	}
	                	}
	                	c.drawText(uploadText,
	                			xScale*85,
	                			density*122,
	    		            	uploadValuePaint
	                			);

	                	// Caption size for the icon paints is 3.17 percent of gaugeWidth, capped
	                	// at 16.
	                	float iconTextSize=((float)0.0317f*gaugeWidth);
	                	if(iconTextSize>=16) {
	                		iconTextSize=16;
	                	}
	                	pingIconPaint.setTextSize(iconTextSize);
	                	downIconPaint.setTextSize(iconTextSize);
	                	upIconPaint.setTextSize(iconTextSize);
	                	//画图标
	                	c.drawBitmap(headerBitmap,
	                			
                			xScale*50-headerBitmap.getWidth()/2,
                			
                			density*16,
                			iconPaint
                			
                			);
		                // Each icon is centred on its column by subtracting half its width, and
		                // its paint carries the blink alpha set earlier in the pass.
		                c.drawBitmap(pingScaled,
	                			xScale*15-pingScaled.getWidth()/2,
	                			density*80,
	                			pingIconPaint
	                			);
	                	c.drawBitmap(downScaled,
                			xScale*50-downScaled.getWidth()/2,
                			density*80,
                			downIconPaint
                		);
	                	c.drawBitmap(upScaled,
	                			xScale*85-upScaled.getWidth()/2,
	                			density*80,
	                			upIconPaint
	                			);

                    //---Indicator---
					c.save();
					// The gauge shrinks by one percent for every 0.01 of width-to-height ratio
					// above 0.7: a 1080x1920 screen (0.5625) stays at 100, while a ratio of 0.9
					// gives 80.
					float xyRatio=(float)screenWidth/(float)screenHeight;
					scalePercent=100;
					//shrink the gauge if the screen is too wide
					if(xyRatio>=0.7f){			
						scalePercent=100-((xyRatio-0.7f)*100f);
					}
					// Scales around the view centre, then shifts so the gauge's middle lands at 62
					// percent of the height; gaugeHeight comes from the previous frame's drawGauge
					// and is 0 before the first one.
					c.scale(scalePercent/100, scalePercent/100, xScale*50,yScale*50);
					c.translate(0,yScale*62-gaugeHeight/2);
					Canvas gaugeCanvas=drawGauge(c);
					
					// Pops the save made before scaling, then saves again so the button starts
					// from the frame's base transform.
					gaugeCanvas.restore();
					gaugeCanvas.save();
					
					gaugeCanvas.translate(xScale*15,yScale*88);

					gaugeCanvas.restore();
					gaugeCanvas.save();
					// Uses the same scale as the gauge; circleWidth here is also the value from
					// the previous frame.
					gaugeCanvas.scale(scalePercent/100, scalePercent/100, xScale*50,yScale*50);

					gaugeCanvas.translate(0,yScale*62-circleWidth/2);
					
					Paint circlePaint=new Paint();
					Paint circleStroke=new Paint();
					Paint xyPaint=new Paint();
					
					
					circlePaint.setColor(Color.parseColor("#335c85"));
					circlePaint.setAntiAlias(true);
					circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
					 
					circleStroke.setColor(Color.rgb(0, 252, 255));
					circleStroke.setAntiAlias(true);
					
					// The button is a square 45 percent of the view width and is rebuilt every
					// frame. With a width of 1080, xScale is 10.8, the side is 486 and the radius
					// is 243 - 43.2 = 199.8.
					int canvasW=Math.round(45f*xScale);
					int canvasH=Math.round(45f*xScale);
					circleHeight=canvasW;
					circleWidth=canvasH;
					buttonBitmap= Bitmap.createBitmap(canvasW, canvasH, Bitmap.Config.ARGB_8888);
					Canvas canvas=new Canvas(buttonBitmap);
					
					Paint blurPaint=new Paint();
				 	blurPaint.setAntiAlias(true);
				 	blurPaint.setColor(Color.parseColor("#a3feff"));
				 	blurPaint.setStrokeWidth(2.5f);
				 	blurPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				 	BlurMaskFilter filter = new BlurMaskFilter(15,BlurMaskFilter.Blur.OUTER);
					blurPaint.setMaskFilter(filter);
					
					canvas.drawCircle(canvasW/2,canvasW/2,(canvasW/2-(xScale*4)),circlePaint);
				
					xyPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
					xyPaint.setTextSize(xScale*5.8f);
					xyPaint.setColor(Color.parseColor("#f6f8f8"));
					xyPaint.setTextAlign(Paint.Align.CENTER);
					
						canvas.drawText
						(
						startLabel,//Start
						canvasW/2,
						canvasW/2+yScale*1.5f,
						xyPaint
						);
		                
					// offsetX moves the button off the canvas outside state nothing; its top sits
					// at the translated origin.
					gaugeCanvas.drawBitmap(
						buttonBitmap, 
						xScale*50-canvasW/2+offsetX,
						yScale*0,
						null
						);
					gaugeCanvas.restore();
			         
					getResources().getDimensionPixelSize(R.dimen.kasize);
					
					Paint text3 = new Paint();
					
		          	text3.setColor(Color.WHITE);
		          	
		          	text3.setAntiAlias(true);
		          	
		          	text3.setTextAlign(Paint.Align.CENTER);
		          	text3.setTextSize(40);

		    
					// In firsttime the centre label fades by 12.75 alpha per frame, a full
					// 0-to-255 swing in 20 frames; ping uses 17, a swing in 15 frames.
					if(testState=="firsttime"){
						label=getResources().getString(R.string.net_analysis);
						valueColor=0xFFFF;
						
						labelPaint.setAntiAlias(true);
			          	labelPaint.setColor(0xffffffff);
			          	
		                if (pulseDirection) {
		                	pulseAlpha-=12.75f;
		                	if(pulseAlpha<=0) {
		                		pulseAlpha=0;
		                		pulseDirection = false;
		                	}
		                } else {
		                	pulseAlpha+=12.75f;
		                	if(pulseAlpha>=255) {
		                		pulseAlpha=255;
		                		pulseDirection = true;
		                	}
		                }
		                labelPaint.setAlpha((int) (pulseAlpha));
		                
		                labelPaint.setTextAlign(Paint.Align.CENTER);
		          		labelPaint.setTextSize(gaugeWidth*0.06f);
		          		labelPaint.setFakeBoldText(true);
				                
					}else if(testState.equals("ping")){
						textColor=0xffffff;
						pingCount++; 
						label=getResources().getString(R.string.ping);
						valueColor=0xFFFF;
						
						labelPaint.setAntiAlias(true);
			          	labelPaint.setColor(0xffffffff);
			          	
		                if (pulseDirection) {
		                	pulseAlpha-=17;
		                	if(pulseAlpha<=0) {
		                		pulseAlpha=0;
		                		pulseDirection = false;
		                	}
		                } else {
		                	pulseAlpha+=17;
		                	if(pulseAlpha>=255) {
		                		pulseAlpha=255;
		                		pulseDirection = true;
		                	}
		                }
		                labelPaint.setAlpha((int) (pulseAlpha));
		                
		                labelPaint.setTextAlign(Paint.Align.CENTER);
		          		labelPaint.setTextSize(gaugeWidth*0.06f);
		          		labelPaint.setFakeBoldText(true);
		          		
		          		
				          	pulsePaint.setAntiAlias(true);
				          	pulsePaint.setColor(Color.rgb(2,252,255));
					        pulsePaint.setStrokeWidth(1.0f*density);
					        pulsePaint.setStyle(Paint.Style.STROKE);
					        
				              // The ring's alpha drops by 8.5 per frame while its radius grows by
				              // gaugeWidth/180. With gaugeWidth 700 the radius goes from 70 to 175
				              // in 3.89 px steps and resets after 27 frames, before the alpha
				              // would reach 0 at 30.
				              pulseFade-=8.5f;
				              if(pulseFade<=0){
				            	  pulseFade=255;
				            	  pulseSize=gaugeWidth/10;
				              }
				              pulseSize+=(gaugeWidth/6)/30f;
				              if(pulseSize>=gaugeWidth/4){
				            	  pulseSize=gaugeWidth/10;
				            	  pulseFade=255;
				              }
						
					}else if(testState.equals("download")){                  
						  // Download clears the centre label and hides the ring by setting its
						  // alpha to 0.
						  textColor=0xffffffff;
						  
						
						    valueColor=0xff00ffff;
						    pulseFade=0;
						    label="";
			        }
				}	
			} catch (Exception e) {
				Log.e("MyView", "Error drawing frame", e);
			} finally {
				// Whatever was drawn is posted whenever a canvas was locked, even if drawing threw.
				if (surfaceCanvas != null) {
					try {
						// A failure to post is logged, and the field is cleared either way so the
						// next pass starts without a stale canvas.
						holder.unlockCanvasAndPost(surfaceCanvas);
					} catch (Exception e) {
						Log.e("MyView", "Error posting frame", e);
					}
					surfaceCanvas = null;
				}
			}			
			// Runs once, after the first pass. titleTextSize is computed from gaugeWidth before
			// drawGauge sets it, so it is still 0 then and each offset becomes 0 + 250 = 250.
			if(firstFrame) {
				firstFrame=false;
				rollOffsetB=(float) (titleTextSize+pulseBase);
				rollOffsetA=(float) (titleTextSize+pulseBase);
				rollOffsetC=(float) (titleTextSize+pulseBase);
				rollIndex=0;rollCount=0;rollIndexB=0;
			}
			// Publishes the number of passes in each interval of at least one second, then
			// restarts the count.
			if(System.currentTimeMillis()-fpsTimer>=1000) {
				fps=frameCounter;
				frameCounter=0;
				fpsTimer=System.currentTimeMillis();
			}
			System.currentTimeMillis();
			// Aim for roughly 30 frames per second
			int sleepTime=(int) (33-(System.currentTimeMillis()-frameStart));
			if(sleepTime>0) {
				try{
					// An interrupt only cuts the sleep short; the loop stops only when running is
					// checked and found false.
					Thread.sleep(sleepTime);
				} catch(InterruptedException e){
				}
			}
		}
	}

		float scalePercent=100;

		Paint textPaint=new Paint(),labelPaint=new Paint(),titlePaint=new Paint();

	/**
	 * The task index and current time go into the query, so every request in a launch gets a
	 * distinct URL.
	 */
	public static String buildDownloadUrl(int id) {
		String url = MainActivity.serverLocation+"?sx=" + id+"&sy=" + System.currentTimeMillis();
		return url;
	}

	/**
	 * Same pattern as buildDownloadUrl, with MainActivity.clientId as the base.
	 */
	public static String buildUploadUrl(int id) {
		String url = MainActivity.clientId+"?sx="+id+"&sy="+System.currentTimeMillis();
		return url;
	}

	/**
	 * Clears running, then waits for the loop to finish its current pass and sleep. If startThread
	 * was never called, worker is null, and the exception from join is caught and logged.
	 */
	public final void stopThread(){
		running=false;
		
		try{
			worker.join();
		}catch(Exception e){
			Log.e("Error:","joining thread");
		}
	}

    Thread worker=null;

    /**
     * Each call creates a new worker. running is set before start so the loop's first check
     * passes.
     */
    public final void startThread(){
		running=true;
		worker= new Thread(this);
		worker.start();
	}
	//-----------------------------------------------------------
	// Implementation of the Touch event
	@Override
	public boolean onTouchEvent(MotionEvent event){

        // The result of super is ignored and false is returned, so after the down event this view
        // gets no further events of that gesture.
        super.onTouchEvent(event);
        int x = (int) event.getX();
        float y= event.getY();
        // Any exception in the hit test or the launch is dropped silently, for instance while
        // buttonBitmap is still null before the first drawn frame.
        try {
    		int yInt=(int)y;

        	// Hit box is the button bitmap's size, centred at 50 percent of width and 62 percent
        	// of height, and is checked only in state nothing.
        	if (testState=="nothing" 
        		&& x>=(scaleFactorX*50-buttonBitmap.getWidth()/2)
        		&& x<=(scaleFactorX*50+buttonBitmap.getWidth()/2)
        		&& yInt>=(scaleFactorY*62-buttonBitmap.getHeight()/2)
        		&& yInt<=(scaleFactorY*62+buttonBitmap.getHeight()/2)) {
            	
            	Bundle params = new Bundle();
            	params.putString("item_name", "Test Started");

            	// Starts the ping phase: clears the three results, resets the speed and restarts
            	// each value text's animation from size 85 and alpha 0.
            	testState="ping"; //ping
	        	pingText="";
	        	downloadText="";
	        	uploadText="";

	        	currentSpeed = 0;
	        	downSize=downStart;
	        	uploadSize=uploadStart;
	        	finishSize=finishStart;

	        	downAlpha=0;
	        	uploadAlpha=0;
	        	finishAlpha=0;

				// Ten tasks, each with a URL built from MainActivity.speedUnit plus the index and
				// current time.
				taskCount=10;//循环ping次数
				downloadTasks = new DownloadTask[10];
				taskStatus = new int[taskCount];
				for (int i = 0; i < taskCount; i++) {
					downloadTasks[i] = new DownloadTask();
					taskStatus[i] = 0;
					String url = MainActivity.speedUnit+"?x=" + i+"&y=" + System.currentTimeMillis();

					if ( Build.VERSION.SDK_INT >= 11 ) {
						downloadTasks[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, String.valueOf(i));
					} else {
						downloadTasks[i].execute(url,String.valueOf(i));
					}
				}

				// Taken after all ten tasks have been started.
				pingStart=System.currentTimeMillis();

	         }
		} catch (Exception e) {
		}
        
        return false;
	}
	  
	/**
	 * Shifts the baseline by the vertical centre of the text bounds so the glyphs sit on centerY:
	 * bounds from -30 to 0 have a centre of -15, so the baseline lands 15 px below centerY.
	 */
	private void drawCenteredText(Canvas c, Paint textPaint, String text, float x, float centerY){
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        c.drawText(text, x, centerY - (textBounds.exactCenterY()), textPaint);
    }

    String label="";
	/**
	 * Set by drawGauge on each call; run reads them for text sizes and placement, including values
	 * left from the previous frame.
	 */
	float gaugeHeight=0,gaugeWidth=0;
	/**
	 * 绘制仪表盘
	 * @param gaugeCanvas canvas 载体
	 * @return 传入的画布
	 */
	private Canvas drawGauge(Canvas gaugeCanvas) {
		// Draws, in this order, the blurred arc, the network icon and names, the seven ticks and
		// their labels, the speed value, the unit, the needle, the pulse ring and the centre
		// label, all under the transform run has set.
		needleTickPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		needleTickPaint.setColor(0xffffffff);
		dimTickPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		dimTickPaint.setColor(-14472137);
		cyanTickPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		cyanTickPaint.setColor(0xff00ffff);

		// The gauge is a square 70 percent of the view width, and unitW and unitH are one percent
		// of it.
		gaugeWidth=scaleFactorX*70;
	 	gaugeHeight=scaleFactorX*70;
	 	unitW=gaugeWidth/100;
	 	unitH=gaugeHeight/100;

    // Eases the needle. Moving from 0 toward 150, angle steps by 10, then by 140/15 = 9.33, and so
    // on.
    angleStep = (graphWidth - angle) / 15;
    
	 	gaugeArcPaint = new Paint();
		gaugeArcPaint.setAntiAlias(true);
		gaugeArcPaint.setColor(Color.WHITE);
		gaugeArcPaint.setStrokeWidth((float) 1*density);
		gaugeArcPaint.setStyle(Paint.Style.STROKE);

		arcPaint.set(gaugeArcPaint);
		arcPaint.setColor(Color.argb(234, 74, 138, 255));
		arcPaint.setStrokeWidth(unitW*4);
		arcPaint.setMaskFilter(new BlurMaskFilter(unitW*4, BlurMaskFilter.Blur.OUTER));

		angle+=angleStep;
		
		RectF rect = new RectF(0, 0, gaugeWidth, gaugeHeight);

		gaugeCanvas.save();
		
		// The left edge lands at 15 percent of the width, since 50 - 70/2 = 15; later x values
		// written as 15*scaleFactorX+gaugeWidth/2 are this same centre.
		gaugeCanvas.translate(100*scaleFactorX/2-gaugeWidth/2, 0);
	
		// Starts at -225 degrees and sweeps 270 clockwise, from the lower left over the top to the
		// lower right, leaving the bottom open.
		gaugeCanvas.drawArc(rect, -225, 270, false, arcPaint);
		
		gaugeCanvas.restore();
				
		    //绘制网络图标：
		    
		    float xxScaledIcon=unitH*11;
	    	float yyScaledIcon=unitH*11;
	    	

	    	float netIconCenterY=unitH*(50+41.5f);
	    	
		    ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	        cm.getActiveNetworkInfo();
		    // The icon is chosen by comparing networkName with the localized mobile-data and
		    // no-network strings, and any other name shows the Wi-Fi icon. It is rescaled on every
		    // call to 11 percent of the gauge height.
		    if(MainActivity.networkName.equals(getResources().getString(R.string.mobile_data))) {
		    	Bitmap scaledMd=scaleBitmap(mdIcon,xxScaledIcon,yyScaledIcon);
		    	gaugeCanvas.drawBitmap(
						scaledMd,
						100*scaleFactorX/2-scaledMd.getWidth()/2,
						netIconCenterY,
						iconPaint
						);
			} else if(MainActivity.networkName.equals(getResources().getString(R.string.no_Network))) {
				Bitmap scaledNoNetwork=scaleBitmap(noNetworkIcon,xxScaledIcon,yyScaledIcon);
				gaugeCanvas.drawBitmap(
						scaledNoNetwork,
						100*scaleFactorX/2-scaledNoNetwork.getWidth()/2,
						netIconCenterY,
						iconPaint
						);
			} else {
				Bitmap scaledWifi=scaleBitmap(wifiIcon,xxScaledIcon,yyScaledIcon);
				gaugeCanvas.drawBitmap(
						scaledWifi,
						100*scaleFactorX/2-scaledWifi.getWidth()/2,
						netIconCenterY,
						iconPaint
						);
			}
		    
		    //网络/运营商名称
			Paint netText=new Paint();
			netText.setTextAlign(Paint.Align.CENTER);
			
			netText.setTextSize(unitH*5f);
			netText.setFlags(Paint.ANTI_ALIAS_FLAG);
			netText.setColor(0xffffffff);
			gaugeCanvas.drawText(MainActivity.simOperator,100*scaleFactorX/2,unitH*(50+62f),netText);
		    gaugeCanvas.drawText(MainActivity.networkName,100*scaleFactorX/2,unitH*(50+68f),netText);
	 	
		// Each tick is a small trapezoid built at the origin, moved to the top centre and then
		// rotated about the gauge centre by -134 + i*44.66, giving -134, -89.34 and so on up to
		// 133.96 degrees.
		for(int i=0;i<maxIndicatorValue;i++) {
			Matrix matrix1 = new Matrix();
			matrix1.postTranslate(100*scaleFactorX/2, unitH-unitH*(2.8f));
			matrix1.postRotate((float) (-134+(i*indicatorIncrementDegree)), 100*scaleFactorX/2, gaugeHeight/2f+scaleFactorY*0);
			Path path1 = new Path();
			path1.moveTo(-5*density, 0);
			path1.lineTo(-1.5f*density, 17.5f*density);
			path1.lineTo(1.5f*density, 17.5f*density);
			path1.lineTo(5*density, 0);
			path1.lineTo(0, 0);
			path1.transform(matrix1);
			gaugeCanvas.drawPath(path1, needleTickPaint);
		}
 	
		tickLabelPaint.setTextSize(unitW*5f);
		// If speedUnit is neither KB/s nor Mbps, scale stays empty, so reading scale[0] throws and
		// the frame ends in run's catch.
		int[] scale=new int[0];
		 if(speedUnit.equals("KB/s")) {
			scale=kbScale;
		}else if(speedUnit.equals("Mbps")) {
			scale=mbpsScale;
		}
		//RightAligned
		tickLabelPaint.setTextAlign(Paint.Align.RIGHT);
		// Labels are placed by hand around the arc: indices 0 to 2 are right-aligned on the left
		// side, 3 is centred above the top, and 4 to 6 are left-aligned on the right, at 38 and 53
		// percent of the gauge from the centre.
		gaugeCanvas.drawText(""+scale[0],
				15/*百分比*/*scaleFactorX+gaugeWidth/2-unitW*38, unitH*90, tickLabelPaint);
		
		gaugeCanvas.drawText(""+scale[1],
				15/*百分比*/*scaleFactorX+gaugeWidth/2-unitW*53, unitH*50+3.5f*density, tickLabelPaint);
		
		gaugeCanvas.drawText(""+scale[2],
				15/*百分比*/*scaleFactorX+gaugeWidth/2-unitW*38, unitH*14, tickLabelPaint);
		
		tickLabelPaint.setTextAlign(Paint.Align.CENTER);
		gaugeCanvas.drawText(""+scale[3],
				15/*百分比*/*scaleFactorX+gaugeWidth/2,  unitH*-4, tickLabelPaint);
		
		//LeftAligned
		tickLabelPaint.setTextAlign(Paint.Align.LEFT);
		gaugeCanvas.drawText(""+scale[4],
				15/*百分比*/*scaleFactorX+gaugeWidth/2+unitW*38, unitH*14, tickLabelPaint);
		
		gaugeCanvas.drawText(""+scale[5],
				15/*百分比*/*scaleFactorX+gaugeWidth/2+unitW*53, unitH*50+3.5f*density, tickLabelPaint);
		
		gaugeCanvas.drawText(""+scale[6],
				15/*百分比*/*scaleFactorX+gaugeWidth/2+unitW*38, unitH*90, tickLabelPaint);
		
				
		speedPaint.setTextAlign(Paint.Align.CENTER);
		speedPaint.setTextSize(0.2179f*gaugeWidth);
		speedPaint.setFakeBoldText(true);
		// In firsttime and ping, valueColor is 0xFFFF, whose alpha byte is 0, so the number is not
		// visible; download sets it to opaque cyan.
		speedPaint.setColor(valueColor);

		if (speedUnit.equals("KB/s") ){
			// KB/s is shown without decimals, and any other unit with one decimal.
			drawCenteredText(gaugeCanvas,speedPaint, String.format("%.0f",displaySpeed),15/*百分比*/*scaleFactorX+gaugeWidth/2, unitH*50);
			
			} else {
		 	drawCenteredText(gaugeCanvas,speedPaint, String.format("%.1f",displaySpeed),15/*百分比*/*scaleFactorX+gaugeWidth/2, unitH*50);
		}
								
		unitPaint.setAntiAlias(true);
		unitPaint.setTextAlign(Paint.Align.CENTER);
		unitPaint.setTextSize(0.0779f*gaugeWidth);
		unitPaint.setColor(textColor);
		// labelOffset either leaves the unit at the centre or pushes it 5000 px off the canvas.
		gaugeCanvas.drawText(speedUnit,labelOffset+100*scaleFactorX/2, unitH*75, unitPaint);
	 	
		//Indicator
		Matrix matrix1 = new Matrix();
		// A diamond path scaled to 0.75, placed at the top centre and rotated about the gauge
		// centre by -134 + angle, so angle 0 points at the first tick and 267.96 at the last.
		matrix1.setScale((float)0.75f, (float)0.75f);
		matrix1.postTranslate(scaleFactorX*50,scaleFactorX*6);	//T(X,Y)
		matrix1.postRotate((float) (-134+angle), 100*scaleFactorX/2, gaugeHeight/2f+scaleFactorY*0);	//R(+-deg,X,Y)
		
		Path path1 = new Path();

		path1.moveTo(0, scaleFactorX*2.5f);

		path1.lineTo(scaleFactorX*-1.5f, 0);
		path1.lineTo(0, scaleFactorX*-7.5f);
		path1.lineTo(scaleFactorX*1.5f, 0);

		path1.lineTo(0, scaleFactorX*2.5f);
		path1.transform(matrix1);
		
		gaugeCanvas.drawPath(path1, needlePaint);
		
		// The ring uses pulseFade as its alpha, so it is hidden while pulseFade is 0.
		pulsePaint.setAlpha(((int)(pulseFade)));
		gaugeCanvas.drawCircle(100*scaleFactorX/2, gaugeHeight/2f,pulseSize,pulsePaint);
		
		// Drawn last, over the speed number, with the alpha that run set for the current state.
		drawCenteredText(gaugeCanvas,labelPaint,label,15/*百分比*/*scaleFactorX+gaugeWidth/2, unitH*50);

	 	return gaugeCanvas;
	}
	
	/**
	 * Has no fields or methods; samples only reserves thirty slots of this type.
	 */
	public final class SpeedSample {
	}
	
	/**
	 * downIconPaint carries the download icon's blink alpha from run, and downloadValuePaint draws
	 * the download column's value.
	 */
	Paint spareStrokePaint=new Paint(),
			downIconPaint=new Paint(),
			downloadValuePaint=new Paint(),
			spareFlagPaint=new Paint()
			;
	
	Paint iconPaint=new Paint();

}
