/*
 * Draws a Wi-Fi signal gauge on a SurfaceView from a background thread that start() launches and
 * stop() ends. Each pass of run() reads the static signal level and network name held by
 * MainActivity and eases the coloured arc toward an angle derived from that level. It labels the
 * arc with a rating text and the dBm value, then plots the samples array as a line graph under a
 * grid through drawGrid. Many fields are public static, so other code can set the phase, samples
 * and counters while the loop runs, and instance points at the last view constructed.
 */
package com.melnotro.internet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.kaiboyule.c11120001.R;

public class MyView2 extends SurfaceView implements Runnable {
	
	/**
	 * Current sweep of the coloured arc in degrees; run() moves it by sweepStep each frame toward
	 * targetAngle.
	 */
	public static float sweepAngle = 0;
	public static long lastTick = 0;
	public static int counter = 0;
	/**
	 * run() compares this against "ping", "download", "upload" and "finished"; the final else
	 * branch, taken for any other value such as this initial one, sets all three path paints fully
	 * opaque.
	 */
	public static String  phase="firsttime";	
	Bitmap pingBitmap;
	Bitmap downBitmap;
	Bitmap upBitmap;
	Bitmap blankBitmap;
	public static Slot[] slots;
	public static MyView2 instance;
	
	private int inc = 100;
	SurfaceHolder holder;
	public static  MainActivity mainActivity;
	public static int[] speeds = new int[]{0, 128,512,1024,2048,3200,6400};
	public static int[] speedsMbps = new int[] { 0,1,4,8, 16, 25, 50 };
	public static long fps = 0;
	private float pctHeight = 0.0f;
	private float pctWidth = 0.0f;
	float xOffset = 0;
	
	float speed = 0;
	float fftval = 0;
	public static long totalBytes=0;
	public static String unit="KB/s";
	public static int mod=0;
	public static int stage=0;

	Paint arcPaint = new Paint();
	private long interval = 10000;

	int frame = 0;	
	/**
	 * Full-scale value for the graph: drawGrid divides the plot height by it, so a sample of 270
	 * reaches the top grid line.
	 */
	public static long scaleMax = 270;
	
	public static long startTime = System.currentTimeMillis();
	public static long stopTime = (long) System.currentTimeMillis();
	public static long elapsedTime = 0;

	public static float angle = 0;
	public static float sweepStep = 0;
	public static float targetAngle = 0;
	
	public static long bt=490776;
	public static long tx = 0;
	public static long rx = 0;
	public static long ping = 0;
	public static long highest = 0;
	public static String addr = "";
	public static String mac_addr = "";
	public static String router = "";
	
	/**
	 * Shared by every instance; init() fills all of its 1 MB with 'P'.
	 */
	public static byte[] buffer=new byte[1024*1024];
	
	public static String label = "";
	public static long[] history = new long[30];
	/**
	 * Thirty points plotted left to right by drawGrid; init() sets each to -1, which draws just
	 * below the graph's baseline.
	 */
	public static long[] samples = new long[30];
	
	PingTask stats = new PingTask();
	 Bitmap bmp = null;
	private int density;
	private int screenHeight;
	private int screenWidth;
	Canvas c;
	
	int index = 0;
	String caption = getResources().getString(R.string.startCap);
	float graphHeight=0;
	float graphWidth=0;
	float unitWidth;
	float unitHeight;
	float pctX = 0;
	float pctY = 0;

	/**
	 * Set to 0 in the "ping" phase and back to -5000 once the phase is "finished".
	 */
	float pingOffset = -5000;
	float scalePercent = 100;

	float pingVelocity = 0;
	float pingPos = 0;
	float pingBase = 85;
	float pingStep = 16;
	float downVelocity = 0;
	float downPos = 0;
	float downBase = 85;
	float downStep = 16;
	float upVelocity = 0;
	float upPos = 0;
	float upBase = 85;
	float upStep = 16;

	/**
	 * Alpha given to the paint of the active phase; run() steps it by 10 each frame and flips
	 * fadeOut at the limits.
	 */
	int pulseAlpha = 255;
	boolean fadeOut = false;

	Paint shadowPaint = new Paint();
	Paint needlePaint = new Paint();
	Paint bgPaint = new Paint();
	Paint downPath = new Paint();
	Paint borderPaint = new Paint();
	Paint graphPaint = new Paint();
	Paint iconPaint = new Paint();
	Paint valuePaint = new Paint();
	Paint dbmPaint = new Paint();
	Paint whitePaint = new Paint();
	Paint arcStrokePaint = new Paint();
	Paint greyPaint = new Paint();
	Paint cyanPaint = new Paint();
	Paint redPaint = new Paint();
	Paint pingPath = new Paint();
	Paint fillPaint = new Paint();
	Paint labelPaint = new Paint();
	Paint upPath = new Paint();
	Paint outlinePaint = new Paint();
	Paint textPaint = new Paint();
	Paint accentPaint = new Paint();

	float circleAlpha = 0;
	Paint circlePaint = new Paint();
	float circleRadius = 0;
	String signalText = "";
	/**
	 * Reused each frame to measure signalText so the text can be centred vertically.
	 */
	private final Rect bounds = new Rect();

	int baseX = 0;
	/**
	 * On the first loop pass y, y0 and y1 are each set to ys plus this value.
	 */
	int baseY = 250;
	private int xOL = 0;
	private float y = 0;
	private int yOL = 0;
	private float ys = 0;
	private float y1 = 0;
	private int zOL = 0;
	private float y0 = 0;
	
	/**
	 * Both constructors run init(), so creating any instance resets the shared static samples and
	 * buffer and repoints instance.
	 */
	public MyView2(Context context) {
		super(context);
		init();
	}
	public MyView2(Context context,AttributeSet att) {
		super(context,att);
		init();
	}
	
    public final class Slot {
        
    }
    
    
	/**
	 * Fits the bitmap to the limits while keeping its aspect ratio: the longer side takes its
	 * limit and the other side is divided by the same ratio. For a 300x200 image with limits 90x90
	 * the ratio is 300/90 ≈ 3.33, giving 90x60. A square image takes both limits directly.
	 */
	private static Bitmap scaleBitmap(Bitmap bm, float maxWidth, float maxHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		Log.v("Pictures", "Width and height are " + width + "--" + height);

		// The landscape branch reads only maxWidth and the portrait branch only maxHeight, so the
		// other limit plays no part in those cases.
		if (width > height) {
			// landscape
			float ratio = width / maxWidth;
			width = (int) maxWidth;
			height = (int) (height / ratio);
		} else if (height > width) {
			// portrait
			float ratio = height / maxHeight;
			height = (int) maxHeight;
			width = (int) (width / ratio);
		} else {
			// square
			height = (int) maxHeight;
			width = (int) maxWidth;
		}

		Log.v("Pictures", "after scaling Width and height are " + width + "--"
				+ height);

		bm = Bitmap.createScaledBitmap(bm, width, height, true);
		return bm;
	}
	
	Bitmap globeIcon;
	Bitmap downIcon;
	Bitmap upIcon;
	Bitmap wifiIcon;
	Bitmap mobileIcon;
	Bitmap noNetworkIcon;
	Bitmap blankIcon;
	Bitmap emptyIcon;
	Bitmap pingIcon;
	
	/**
	 * Draws, at the canvas's current translation, a grid 70% of the view width by 10% of its
	 * height with the samples line on top. It returns the same canvas so the caller can chain
	 * restore().
	 */
	private Canvas drawGrid(Canvas canvas) {

		Paint gridPaint = new Paint();
		gridPaint.setColor(0xffeeeeee);
		gridPaint.setAlpha(100);

		float width = pctX * 70;
		float height = pctY * 10;

		float widthUnit = width / 100;
		
		for (int i = 0; i <= 20; i++) {
			canvas.drawLine(pctX*(i * 3.5f), pctY*0, pctX*(i * 3.5f), height, gridPaint);
		}
		for (int i = 0; i <= 6; i++) {
			canvas.drawLine(pctX*0, pctY*(i * 1.66f), width, pctY*(i * 1.66f), gridPaint);
		}

		
		
		// Pixels per sample unit; with height 200 px, a sample of 135 sits 100 px above the
		// baseline.
		float vunit = height/scaleMax;
		graphPaint.setStrokeWidth(3);
		
		for (int i = 1; i < 30; i++) {
			
			try{
			Paint paint = graphPaint;
			// The gradient runs from red at y=270 to green at y=0 in grid coordinates, a fixed
			// pixel span not tied to height, so lower points draw redder.
			Shader shader = new LinearGradient(0,270,0,0, new int[] {0xffff0000,0xffffff00,0xff00ff00}, null, Shader.TileMode.CLAMP);
			paint.setShader(shader);				
			// Each segment joins sample i-1 to sample i; 29 steps of 3.448 width units make about
			// 100 units, the full grid width. A failing segment is swallowed and the remaining
			// segments still draw.
			canvas.drawLine((i-1)*(3.448f*widthUnit), height-(samples[i-1]*vunit) , i*(3.448f*widthUnit) , height-(samples[i]*vunit), paint);	
			}catch(Exception ex){}
			
		}
		
		return canvas;
	}
	
	/**
	 * Sets up state for both constructors: fills samples with -1, caches display size and density,
	 * resets the three positions to their bases, decodes every icon, sets anti-alias flags and
	 * publishes this view as instance. running starts false, so nothing draws until start().
	 */
	private void init(){
		samples[0]=-1;samples[1]=-1;samples[2]=-1;samples[3]=-1;samples[4]=-1;samples[5]=-1;samples[6]=-1;
		samples[7]=-1;samples[8]=-1;samples[9]=-1;samples[10]=-1;samples[11]=-1;samples[12]=-1;samples[13]=-1;samples[14]=-1;
		samples[15]=-1;samples[16]=-1;samples[17]=-1;samples[18]=-1;
		samples[19]=-1;samples[20]=-1;samples[21]=-1;samples[22]=-1;
		samples[23]=-1;samples[24]=-1;samples[25]=-1;samples[26]=-1;samples[27]=-1;
		samples[28]=-1;samples[29]=-1;
		 
		DisplayMetrics ms = getResources().getDisplayMetrics();
		// Density is truncated to an int, so 2.75 becomes 2 and every size computed from it
		// shrinks to match.
		density = (int) ms.density;
		screenHeight = ms.heightPixels;
		screenWidth = ms.widthPixels;
		
		downPos = downBase;
		pingPos = pingBase;
		upPos = upBase;
		
		// The loop below writes 'P' to every byte, including these first six.
		buffer[0]='d';buffer[1]='a';buffer[2]='t';buffer[3]='a';buffer[4]='=';buffer[5]='P';
		for (int i=0;i<buffer.length ;i++){buffer[i]='P';}		
		
		slots = new Slot[30];
		mainActivity = new MainActivity();
		// Kept so run() can lock and post the surface canvas each frame.
		holder = getHolder();		
		
		emptyIcon = BitmapFactory.decodeResource(getResources(), R.drawable.nothing);
		blankIcon = BitmapFactory.decodeResource(getResources(), R.drawable.nothing);
		pingIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ping);
		downIcon = BitmapFactory.decodeResource(getResources(), R.drawable.speed_down);
		upIcon =  BitmapFactory.decodeResource(getResources(), R.drawable.speed_up);
		wifiIcon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi);
		mobileIcon = BitmapFactory.decodeResource(getResources(), R.drawable.md);
		noNetworkIcon = BitmapFactory.decodeResource(getResources(), R.drawable.no_network);
		globeIcon =  BitmapFactory.decodeResource(getResources(), R.drawable.globe);
		
		
		valuePaint.setColor(0xff8dc440);
		valuePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		redPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		graphPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		outlinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		iconPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		iconPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		iconPaint.setAntiAlias(true);
		
		running=false;
		
		instance = this;
		
	}
	/**
	 * Clears running so the loop exits after its current frame, then waits for the render thread;
	 * with no thread started, the join failure is only logged.
	 */
	public final void stop (){
		running=false;
		try {
			thread.join();	
		} catch (Exception e) {
			Log.e("Error:","joining thread");	
		}		
	}
	
	/**
	 * Each call creates and starts a fresh thread executing run().
	 */
	public final void start() {
		running=true;
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Returns false for every action, so this view never consumes touches and gets no further
	 * events of a gesture after ACTION_DOWN.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			return false;
		}else{
		 return false;   
		}
		
	}
	
    
    
        
	/**
	 * volatile so the render thread sees the value that stop() writes from another thread.
	 */
	volatile boolean running;
	Thread thread=null;
	/**
	 * Set on the first drawable frame so the phase icons are scaled only once.
	 */
	boolean scaled = false;
	boolean firstRun = true;
	long lastDraw = 0;
	public long elapsed = 0;
	/**
	 * Render loop: each frame updates the pulse, picks paint alphas by phase, draws once if the
	 * surface is valid, then sleeps out the rest of a 33 ms slot. now marks the start of the
	 * current one-second fps window.
	 */
	@Override
	public void run() {
		long now = System.currentTimeMillis();
		while(running){
			frame++;
			long stime= System.currentTimeMillis();
			
			// pulse the alpha of the active phase between 50 and 250
			 if (fadeOut){
				 pulseAlpha-=10;
			 }else{pulseAlpha+=10;}
			 
			 // Starting at 255 with fadeOut false, the first frame reaches 265 and flips fadeOut;
			 // after that the value falls to 45, turns, and cycles between 45 and 255.
			 if (pulseAlpha>=250){
				 fadeOut=true;
			 }else if (pulseAlpha<=50){
				 fadeOut=false;
			 }
			 
			
			
			
			// Only the paint of the running phase pulses; the other two are held at full alpha.
			if(phase=="ping" ){
				pingOffset =0;
				pingPath.setAlpha(pulseAlpha);
				downPath.setAlpha(255);
				upPath.setAlpha(255);
				
				
				
			}else if (phase=="download"){
				
				downPath.setAlpha(pulseAlpha);
				pingPath.setAlpha(255);
				upPath.setAlpha(255);
				
				
			}else if (phase=="upload"){
				upPath.setAlpha(pulseAlpha);
				pingPath.setAlpha(255);
				downPath.setAlpha(255);
				
			}else if(phase == "finished"){
				pingOffset =-5000;
				caption = getResources().getString(R.string.restartCap);
				
			}else{
				pingPath.setAlpha(255);
				downPath.setAlpha(255);
				upPath.setAlpha(255);
				
			}
			
			try {
				
				if(holder.getSurface().isValid()){
					
					// The canvas is locked only while the surface is valid; otherwise nothing
					// draws but the loop still paces and sleeps.
					c = holder.lockCanvas(); 
					c.drawColor(Color.parseColor("#354959"));
					
					// map the signal level (clamped to -28..-89 dBm) onto the 270 degree gauge
					long level = MainActivity.wifiRssi;
					if (level >= -28)  level= -28;
					else if(level <= -89) level = -89;
					// -28 dBm maps to 270 degrees and -89 to 0, because 61 × 4.4262295 is 270; -60
					// gives a span of 32 and a target of about 128.4.
					float span = Math.abs(level - (-28f));
					targetAngle = 270 - span * 4.4262295f;
				
					// Ratings use the unclamped value in 10 dB bands: below -80 poor, then weak,
					// fair, good, very good, and excellent from -40 up to 1000; above 1000 the
					// text from the last frame stays.
					if(MainActivity.wifiRssi< -80){
						this.signalText =getResources().getString(R.string.poor);
					}else if(MainActivity.wifiRssi>= -80 && MainActivity.wifiRssi < -70){
						this.signalText =getResources().getString(R.string.weak);
					}else if(MainActivity.wifiRssi>= -70 && MainActivity.wifiRssi < -60){
						this.signalText = getResources().getString(R.string.fair);
					}else if(MainActivity.wifiRssi>= -60 && MainActivity.wifiRssi < -50){
						this.signalText = getResources().getString(R.string.good);
					}else if(MainActivity.wifiRssi>= -50 && MainActivity.wifiRssi < -40){
						this.signalText = getResources().getString(R.string.very_good);
					}else if(MainActivity.wifiRssi>= -40 && MainActivity.wifiRssi <= 1000){
						this.signalText = getResources().getString(R.string.excellent);
					}
					
					
					
					// On mobile data or no network the stored level is overwritten with -99 and
					// the gauge aims at 0, replacing whatever rating was chosen above.
					if ( MainActivity.networkName.equals(getResources().getString(R.string.mobile_data))||MainActivity.networkName.equals(getResources().getString(R.string.no_Network))){
						MainActivity.wifiRssi = -99;
						targetAngle =0f;
						this.signalText = "- - -";
					}
					
					// Eases a fifteenth of the remaining gap per frame: from 0 toward 150 the
					// first step is 10 and the next about 9.3, so the arc closes in without
					// overshooting.
					sweepStep = (targetAngle - sweepAngle)/15;
					float width= getWidth();
					float height= getHeight();
					float a = width /100;
					float b = height /100;
					screenHeight = c.getHeight();screenWidth = c.getWidth();
					pctHeight = screenHeight / 100f;
					pctWidth = screenWidth / 100f;
					pctX = a;pctY=b;
					if(!scaled){
						scaled = true;
						pingBitmap = scaleBitmap(pingIcon,30* density,30*density);
						downBitmap = scaleBitmap(downIcon,30* density,30*density);
						upBitmap = scaleBitmap(upIcon,30* density,30*density);
						blankBitmap = scaleBitmap(blankIcon,260* density,0f * density);
					}
					
					Paint paint2 = new Paint();
					
					paint2.setColor(0xff0ad9b2);
					redPaint.setColor(0xffff0000);
					labelPaint.setColor(0xffffffff);
					paint2.setTextSize(40);
					
					Paint strPaint = new Paint();
					strPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
					// graphWidth still holds the previous frame's value here because it is
					// recomputed further down; on the first frame it is 0. The size is capped at
					// 42 px.
					float geti = graphWidth * 0.08333f;
					if (geti >= 42f) geti =42f; 
					strPaint.setTextSize(geti);
					strPaint.setColor(0xffffffff);
					strPaint.setTextAlign(Paint.Align.CENTER);

					
					Paint statusPaint = new Paint();
					statusPaint.setAntiAlias(true);
					statusPaint.setTextAlign(Paint.Align.CENTER);
					statusPaint.setTextSize(graphWidth * 0.07790f);
					statusPaint.setColor(0xffffffff);
					// unitHeight likewise comes from the previous frame, so the first frame draws
					// this text at the top edge.
					c.drawText(getResources().getString(R.string.wifi_status), pctX*50,unitHeight*28, statusPaint);
					
					/****Here is where we set the total scaling of the graph canvas ***/
					
					
					c.save();
					// A width/height ratio of 0.5 keeps 100%, 1.0 gives 70% and 1.5 gives 20%.
					// Scaling is about the view centre, and the translate moves the gauge so its
					// middle sits at mid-height.
					float ratio = (float)screenWidth/screenHeight;
					
					this.scalePercent = 100;
					if(ratio >= 0.7f){
						this.scalePercent = 100 - ((ratio - 0.7f)*100);
					}
					c.scale(scalePercent/100, scalePercent/100,pctX*50,pctY*50);
					c.translate(0 , pctY*50-graphHeight/2);	
					
					
					whitePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
					whitePaint.setColor(Color.WHITE);
					greyPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
					greyPaint.setColor(0xff232c37);
					cyanPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
					cyanPaint.setColor(0xff00ffff );
					
					 // The gauge is a square of side 70% of the view width; both sides use pctX so
					 // it stays square whatever the height.
					 graphWidth = pctX * 70;
					 graphHeight = pctX * 70;
				
							
					unitWidth = graphWidth / 100;
					unitHeight = graphHeight / 100;
							
					arcStrokePaint = new Paint();
					arcStrokePaint.setAntiAlias(true);
					arcStrokePaint.setColor(Color.WHITE);
					arcStrokePaint.setStrokeWidth(1 * density);
					arcStrokePaint.setStyle(Paint.Style.STROKE);
					arcPaint.set(arcStrokePaint);
					arcPaint.setColor(Color.argb(234,74,138,255));
					arcPaint.setStrokeWidth(unitWidth * 6);
					
					// OUTER blur draws only a glow outside the stroke, 4 units wide.
					BlurMaskFilter filter = new BlurMaskFilter(unitWidth * 4,BlurMaskFilter.Blur.OUTER);
					arcPaint.setMaskFilter(filter);	
					
					sweepAngle += sweepStep;
					// -225 degrees is the same as 135, the lower left; a 270-degree sweep ends at
					// 45, the lower right, leaving the bottom open.
					float start = -225;
					RectF rect = new RectF(0f,0f,graphWidth,graphHeight);
					c.save();
					// Centres the gauge rectangle horizontally; the matching restore follows the
					// coloured arc.
					c.translate((pctX*50-graphWidth/2), 0);
					
					c.drawArc(rect, start, 270, false, arcPaint);
					
					Paint sweepPaint = new Paint();
					sweepPaint.setAntiAlias(true);
					sweepPaint.setColor(0xcc00ffff);
				
					SweepGradient gradient = new SweepGradient((float)rect.width() / 2, (float)rect.height() / 2, new int[] { 0xffff0000,0xffffff00,0xff00ff00 }, new float[] { (float) 0, (float) 0.375, (float) 0.75 });
					Matrix matrix = new Matrix();
					// Rotating the gradient by -225 puts red where the arc starts, yellow 135
					// degrees along it and green at its 270-degree end.
					matrix.postRotate(-225, rect.width() /2 , rect.height() /2);
					gradient.setLocalMatrix(matrix);
					sweepPaint.setShader(gradient);
					sweepPaint.setStrokeWidth(unitWidth * 5);
					sweepPaint.setStyle(Paint.Style.STROKE);
					c.drawArc(rect, -225, sweepAngle, false, sweepPaint);
					
					
					c.restore();
					// The network icon sits 88 units down, in the open bottom of the arc, and is
					// rescaled from the decoded icon every frame.
					float x = unitHeight*88;
					if ( MainActivity.networkName.equals(getResources().getString(R.string.mobile_data))){
						Bitmap icon = scaleBitmap(mobileIcon,unitHeight * 11,unitHeight * 11);
						c.drawBitmap(icon,pctX*50-icon.getWidth()/2,x, iconPaint);
					}else if ( MainActivity.networkName.equals(getResources().getString(R.string.no_Network))){
						Bitmap icon = scaleBitmap(noNetworkIcon,unitHeight * 11,unitHeight * 11);
						c.drawBitmap(icon,pctX*50-icon.getWidth()/2,x, iconPaint);
					}else{
						Bitmap icon = scaleBitmap(wifiIcon,unitHeight * 11,unitHeight * 11);
						c.drawBitmap(icon,pctX*50-icon.getWidth()/2,x, iconPaint);
					}
					
					Paint paint7 = new Paint();
					paint7.setTextAlign(Paint.Align.CENTER);
					paint7.setTextSize(unitHeight *5);
					paint7.setFlags(Paint.ANTI_ALIAS_FLAG);
					paint7.setColor(0xffffffff);
					c.drawText(MainActivity.networkName, pctX * 50, unitHeight* 107, paint7);
					
					labelPaint.setTextSize(unitWidth * 5);
				
					if (unit.equals("KB/s")){
						
					}else if (unit.equals("Mbps")){
						
					}		
					labelPaint.setTextAlign(Paint.Align.RIGHT);
					// The minimum and maximum labels are right- and left-aligned 44 units on
					// either side of the centre, near the two ends of the arc.
					c.drawText(getResources().getString(R.string.minimum), (pctX*15)+graphWidth/2 - unitWidth*44,  unitHeight * 90, labelPaint);
					
					labelPaint.setTextAlign(Paint.Align.CENTER);
					
					labelPaint.setTextAlign(Paint.Align.LEFT);
					c.drawText(getResources().getString(R.string.maximum), (pctX*15)+graphWidth/2 + unitWidth*44,  unitHeight * 90, labelPaint);

					Paint signal = new Paint();
					signal.setAntiAlias(true);
					signal.setTextAlign(Paint.Align.CENTER);
					
					signal.setTextSize(graphWidth * 0.05790f);
					signal.setColor(0xffDDDDDD);
					c.drawText(getResources().getString(R.string.signal_strength), pctX*50,unitHeight*32, signal);
					
					this.valuePaint.setTextAlign(Paint.Align.CENTER);
					
					this.valuePaint.setTextSize(graphWidth * 0.10790f);
					this.valuePaint.setFakeBoldText(true);
					this.valuePaint.setColor(0xff00ffff);
					// draw the signal text vertically centred on its anchor point
					float centerX = (pctX*15)+graphWidth/2;
					float centerY = unitHeight * 50;
					this.valuePaint.getTextBounds(this.signalText, 0, this.signalText.length(), bounds);
					c.drawText(this.signalText, centerX, centerY - bounds.exactCenterY(), this.valuePaint);
					
					
					dbmPaint.setAntiAlias(true);
					dbmPaint.setTextAlign(Paint.Align.CENTER);
					dbmPaint.setTextSize(graphWidth * 0.07790f);
					dbmPaint.setColor(0xffDDDDDD);
					c.drawText(MainActivity.wifiRssi + " dBm",pctX*50, unitHeight * 75, dbmPaint);
					
					float scalion = 0.75f;
					Matrix matrix4 = new Matrix();
					matrix4.setScale(scalion, scalion);
					
					matrix4.postTranslate(pctX * 50,pctX * 6);
					
					matrix4.postRotate(-134 + sweepAngle,pctX * 50,(this.graphHeight/2)+pctY*0);
					this.circlePaint.setAlpha((int)circleAlpha);
					c.drawCircle(pctX*50,graphHeight/2,circleRadius,this.circlePaint);
					
					// Undoes the scale and translate from the save taken before the gauge was
					// drawn.
					c.restore();
					

					c.save();
					// Starting the graph at 15% of the width centres its 70% width; it sits 88%
					// down the view.
					c.translate(15 * pctX, pctY * 88);
					// drawGrid hands back the same canvas, so this restore pops the save just
					// above.
					drawGrid(c).restore();
					
					
					
					float sizer = (getResources().getDimensionPixelSize(R.dimen.kasize));
					
	
					Paint paint5 = new Paint();
					paint5.setColor(0xffffffff);
					paint5.setAntiAlias(true);	
					paint5.setTextAlign(Paint.Align.CENTER);
					paint5.setTextSize(40);
					
					// Posting and then nulling c lets the catch block tell whether the canvas is
					// still locked.
					holder.unlockCanvasAndPost (c);
					c = null;
					
					}
			} catch (Exception e) {
				// Posts only when an exception struck between lock and post, so the surface is not
				// left locked for the next frame.
				if (c != null) {
					try {
						holder.unlockCanvasAndPost(c);
					} catch (Exception e2) {
					}
					c = null;
				}

			}
			
			
			 
			// reset the smoothed positions on the first frame
			if (firstRun){
			firstRun=false;
			this.y1=this.ys+this.baseY;
			this.y=this.ys+this.baseY;
			this.y0=this.ys+this.baseY;
		yOL = 0;xOL=0;zOL=0;
		}
			long d =  System.currentTimeMillis();
			long x = d-now;
			
			// fps takes the count of frames drawn over the last second or more, and the window
			// restarts.
			if (x >= 1000){
				fps = frame;
				frame = 0;
				now = System.currentTimeMillis();
			}
			d =  System.currentTimeMillis();
			x = d-stime;
			// keep the loop at roughly 30 frames per second
			int wait = (int) (33-x);
			// A frame that took 40 ms gives a wait of -7 and no sleep; an interrupt is ignored and
			// the loop rechecks running.
			if (wait >0)
			{
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
			}
			}
		}
	}
}
