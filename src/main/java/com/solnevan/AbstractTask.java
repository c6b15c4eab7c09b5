/*
 * Base for network tasks that take their listener set, auth key and protocol handler from an
 * IIMCore. The no-argument constructor leaves all four fields null for subclasses to fill.
 */
package com.solnevan;

import com.solnevan.operation.ITaskConfig;
import com.hs.networkkit.CoreUtil;
import com.hs.networkkit.IIMCore;
import com.hs.networkkit.IProtocol;
import com.hs.networkkit.MockRunnable;
import com.hs.networkkit.NetworkListener;

import java.util.Set;

public abstract class AbstractTask extends CoreUtil implements MockRunnable,ITaskConfig{
	
	protected Set<NetworkListener> listeners = null;
    protected String authKey;
    protected IProtocol json;
    protected IIMCore core;
    
    public AbstractTask(){
    	
    }
    public AbstractTask(NetworkListener listeners){
    	this.listeners  = core.getListeners(listeners);
    	authKey = core.getAuthKey();
    	json = core.getProtocol();
    }
    
	/**
	 * Listeners are resolved through the core parameter, so this works before the field is
	 * assigned.
	 */
	public AbstractTask(NetworkListener listeners,IIMCore core){
		this.listeners  = core.getListeners(listeners);
		this.core = core;
		authKey = core.getAuthKey();
		json = core.getProtocol();
	}
}
