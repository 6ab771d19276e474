/*
 * Reads the names of .jpg files in the SDK camera directory and sorts them with
 * FileNameComparator, but the list shows only one fixed text entry.
 */
package com.ixlezo.accessimind;

import android.app.BaseListActivity;
import android.os.Bundle;
import android.widget.ArrayListAdapter;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

public class AlbumActivity extends BaseListActivity
{
	private String[] albumFiles;
	private String cameraDir;

	public class JpgFileFilter implements FilenameFilter
	{

		@Override
		public boolean accept(File file, String name)
		{
		 // Case-sensitive suffix match, so ".JPG" files are not included; the directory argument
		 // is not used.
		 return name.endsWith(".jpg");
		}
		
	}

	
	@Override
	public void onCreate(Bundle b){
		super.onCreate(b);
		cameraDir = AccessiMindSdkApplication.getInstance().getLuaExtDir(this.getString(R.string.directory_camera));
		albumFiles = new File(cameraDir).list(new JpgFileFilter());
		// File.list returns null when the directory is missing or unreadable; the empty array
		// keeps the sort from throwing.
		if(albumFiles == null){
			albumFiles = new String[0];
		}
		Arrays.sort(albumFiles, new FileNameComparator());
	
		setListAdapter(new ArrayListAdapter<String>(this,new String[]{"功能开发中..."}));
	}
}
