/*
 * Keeps one shared, eagerly created list of bottom menu entries; callers replace the whole list
 * with setBottomMenuData and read it back with getBottomMenuData.
 */
package cn.aldetra.groupframe.data;

import cn.aldetra.groupframe.entities.BottomMenuEntity;

import java.util.ArrayList;

public class BottomMenuData {
	
	private ArrayList<BottomMenuEntity> mData;
	
	private static final BottomMenuData INSTANCE = new BottomMenuData();
	 
	private BottomMenuData() {
		
	}
	 
    public static BottomMenuData getInstance() {
        return INSTANCE;
    }
    
    /**
     * Copies the given entries into a fresh list, so later edits to the caller's list don't show
     * here.
     */
    public void setBottomMenuData(ArrayList<BottomMenuEntity> data){
    	if(mData != null){
    		mData.clear();
	    	mData = new ArrayList<BottomMenuEntity>();
    	}else{
    		mData = new ArrayList<BottomMenuEntity>();
    	}
    	mData.addAll(data);
    }
    
    public ArrayList<BottomMenuEntity> getBottomMenuData(){
		// Null until setBottomMenuData has been called once.
		return mData;
    }

}
