package com.syteto.util;

/**
 * One video folder (MediaStore bucket) of the main grid. Two entries are equal when their bucket
 * ids are, so a list that is filled row by row keeps one entry per folder.
 */
public class BucketEntry
{
	public int id;
	public String bucketName, url;

	public BucketEntry(int id, String bucketName, String url) {
		this.id = id;
		this.bucketName = bucketName;
		this.url = url;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BucketEntry && ((BucketEntry) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
