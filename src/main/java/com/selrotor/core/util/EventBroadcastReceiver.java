package com.selrotor.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.async.ICallback;
import com.selrotor.core.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public abstract class EventBroadcastReceiver extends BroadcastReceiver {
	private final class ReceivedEvent {
		private EventBroadcastReceiver outer = EventBroadcastReceiver.this;
		
		private Context context;
		private Intent intent;

		private ReceivedEvent(Context context, Intent intent) {
			super();
			this.context = context;
			this.intent = intent;
		}
	}
	
	//key and data for the encoded strings
	private static long stringKey = -8332068011730758202L;
	private static char[] encodedChars = new char[]{};
	
	static {
		new Logger();
	}
	
	private Handler handler;
	private Handler.Callback handlerCallback = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			boolean handled = false;
			if (msg.obj != null) {
				try {
					ReceivedEvent re = (ReceivedEvent)msg.obj;
					onEventReceived(re.context, re.intent);
					handled = true;
				} catch (Throwable e){
					CaughtExceptionManager.handleException(e);
				}
				
			}
			return handled;
		}
	};

	private boolean returnOnDefaultThread = false;
	private HandlerThread handlerThread ;
	
	private Map<GenericEventType, Map<String, WeakReference<ICallback<Intent>>>> callbacksByType;
	
	private Intent lastIntent;

	public EventBroadcastReceiver() {
		super();
		//initialize the thread and the callback map
		callbacksByType = new ConcurrentHashMap<GenericEventType, Map<String, WeakReference<ICallback<Intent>>>>();
		Random rng = new Random();
		
		handlerThread = new HandlerThread(decodeString('\u8eca', 0, 3).intern() + Math.abs(rng.nextInt())%100) {
			
			@Override
			protected void onLooperPrepared() {
				super.onLooperPrepared();
				handler = new Handler(handlerThread.getLooper(), handlerCallback);
			}
		};
		handlerThread.start();
	}   
	
	/**
	 * Decodes a string from the encoded character data.
	 * @param key
	 * @param offset
	 * @param length
	 * @return
	 */
	private static String decodeString(char key, int offset, int length) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (encodedChars[offset + i] ^ i * stringKey ^ key);
		}
		return new String(chars);
	}
	
	/**
	 * Handles a received broadcast.
	 * @param context
	 * @param intent
	 */
	abstract void onEventReceived(Context context, Intent intent);

	/**
	 * Checks whether the extending receiver supports the given event type.
	 * @param eventType
	 * @return
	 */
	abstract boolean isTypeSupported(GenericEventType eventType);
	
	/**
	 * Called when a callback is registered so the extending receiver can keep track of it.
	 * This does not put it inside the receiver's event callbacks map.
	 * @param type
	 * @param callback
	 */
	abstract void storeCallback(GenericEventType type, ICallback<Intent> callback);
	
	/**
	 * Passes the incoming intent to every live callback registered for the given event type.
	 * @param eventType
	 * @param incomingIntent
	 */
	final void dispatchEvent(GenericEventType eventType, Intent incomingIntent) {
		if(incomingIntent != null){
			decodeString('\0', 47, 35).intern();
			Object[] incomingInfo = new Object[]{eventType.toString(), incomingIntent.getAction()};
			try{
				//grab the callbacks and fire away
				Map<String, WeakReference<ICallback<Intent>>> callbacks= callbacksByType.get(eventType);
				if(callbacks != null){
					for(WeakReference<ICallback<Intent>> callback : callbacks.values()){
						decodeString('\u659e', 135, 43).intern();
						if(callback.get() != null){
							decodeString('\0', 178, 38).intern();
							callback.get().onFinished(incomingIntent);
						}
					}
				}else{
					decodeString('\uc028', 82, 53).intern();
				}
			}catch(Exception ex){
				decodeString('\0', 216, 35).intern();
				CaughtExceptionManager.handleException(ex);
			}
		}
	}

	/**
	 * Checks to see if this event broadcaster has any callbacks.  If type is null, the callbacks of all
	 * event types are checked.
	 * @param type
	 * @return
	 */
	public boolean hasCallbacks(GenericEventType type){
		decodeString('\ua024', 3, 14).intern();
		boolean hasCallbacks = false;
		if(type != null){
			Map<String, WeakReference<ICallback<Intent>>> callbacks = callbacksByType.get(type);
			if(callbacks != null && !callbacks.isEmpty()){
				hasCallbacks = true;
			}
		}else{
			for(Map<String, WeakReference<ICallback<Intent>>> map : callbacksByType.values()){
				if(!map.isEmpty()){
					hasCallbacks = true;
					break;
				}
			}
		}
		return hasCallbacks;
	}
	
	/**
	 * Checks whether a live callback is registered for the given type under the given key
	 * @param type
	 * @param eventKey
	 * @return
	 */
	public boolean isRegistered(GenericEventType type, String eventKey){
		decodeString('\0', 17, 14).intern();
		boolean isRegistered = false;
		Map<String, WeakReference<ICallback<Intent>>> callbacks = callbacksByType.get(type);
		if(callbacks != null && callbacks.containsKey(eventKey)){
			isRegistered = callbacks.get(eventKey).get() != null;
		}
		return isRegistered;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent != null){
			if(context != null){
				decodeString('\0', 31, 16).intern();
				Object[] receiveInfo = new Object[]{intent.getAction()};
				lastIntent = intent;
				if(returnOnDefaultThread){
					onEventReceived(context, intent);
				}else{
					if(handler != null){
						Message msg = Message.obtain();
						msg.obj = new ReceivedEvent(context, intent);
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	public final boolean registerCallback(GenericEventType eventType, String registerKey, ICallback<Intent> callback) {
		decodeString('\ud067', 251, 18).intern();
		boolean registered = false;
		if(!isTypeSupported(eventType)){
		}else{
			//grab the map and register the event type as necessary
			Map<String, WeakReference<ICallback<Intent>>> callbacks = callbacksByType.get(eventType);
			if(callbacks == null){
				callbacks = new ConcurrentHashMap<String, WeakReference<ICallback<Intent>>>();
				callbacksByType.put(eventType, callbacks);
			}
			
			//let the local receiver put the callback in the map and register the pointer as necessary
			storeCallback(eventType, callback);
			callbacks.put(registerKey, new WeakReference<ICallback<Intent>>(callback));
			registered = true;
		}
		return registered;
	}
	
	/**
	 * Register this broadcast receiver for reception by specified context
	 * @param context
	 */
	public abstract void registerReceiver(Context context);
	

	/**
	 * When set, received events are handled directly on the thread that delivered the broadcast
	 * instead of on this receiver's handler thread.
	 * @param returnOnDefaultThread
	 */
	public void setReturnCallbackOnDefaultThread(boolean returnOnDefaultThread){
		this.returnOnDefaultThread = returnOnDefaultThread;
	}
	
	public final boolean unregisterCallback(GenericEventType eventType, String registerKey){
		decodeString('\0', 269, 20).intern();
		boolean unregistered = false;
		if(!isTypeSupported(eventType)){
		}else {
			Map<String, WeakReference<ICallback<Intent>>> callbacks = callbacksByType.get(eventType);
			if(callbacks != null){
				if(callbacks.containsKey(registerKey)){
					callbacks.remove(registerKey);
					unregistered = true;
				}
			}
		}
		return unregistered;
	}

	/**
	 * This will do the inverse registration of the receiver with the context as needed.
	 * @param context
	 */
	public abstract void unregisterReceiver(Context context);

	/**
	 * Retrieves the last intent that was received by this receiver.
	 * @return
	 */
	final Intent getLastIntent(){
		return lastIntent;
	}
}
