/*
 * Mutable pair of an int event code and an int progress value, set together by the constructor or
 * one at a time by the setters.
 */
package com.obmemex.mobile.data;

public class UpdateEventDTO {

	private int event;
	private int progress;
	
	public UpdateEventDTO(int code, int value){
		this.event = code;
		this.progress = value;
	}
	
	public void setEvent(int evt){
		this.event = evt;
	}
	
	public void setProgress(int prog){
		this.progress = prog;
	}
	
	public int getProgress(){
		return this.progress;
	}
	
	public int getEvent(){
		return this.event;
	}
}
