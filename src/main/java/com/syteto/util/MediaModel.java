/*
 * Plain holder pairing a media url with a name, both public fields assigned in the constructor.
 */
package com.syteto.util;

public class MediaModel
{
	public String url=null,name=null;

	public MediaModel(String url, String name) {
		super();
		this.url = url;
		this.name = name;
	}
	
}
