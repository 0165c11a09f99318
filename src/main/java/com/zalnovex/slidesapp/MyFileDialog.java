/*
 * Browses device storage one folder per activity instance. onCreate reads a "filePath" extra,
 * falling back to the external storage root, lists and sorts that folder's entries, and shows them
 * in a ListView through ItemAdapter. Entering a folder or going up starts a new MyFileDialog with
 * the new path instead of reloading this list. Choosing a regular file sends its full path to
 * SoundMenu. The lists must be built in order: listFileItems, then buildFileLists, because click
 * positions index into fileNames.
 */
package com.zalnovex.slidesapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class MyFileDialog extends Activity 
{

	final private int itemLimit = 10;
	private ListView listView = null;
	private String rootPath = null;
	private String currentPath = null;
	private ArrayList<FileItem> fileItems = null; 
	private String[] fileNames = null;
	private int[] fileIcons = null; 
	ListItem[] fileEntries = null;
	
	/**
	 * One listing entry; buildFileLists turns isDirectory into the folder or document icon.
	 */
	class FileItem
	{
		String name;
		boolean isDirectory;
		
		FileItem(String name, boolean isDirectory)
		{
			this.name = name;
			this.isDirectory = isDirectory;
		}
	}
	
	// starts at 1 so the "<--" entry stays at index 0
	private void sortFileItems()
	{
		// Exchange sort by String.compareTo, which is case-sensitive, so "Zoo" sorts before
		// "apple". Folders and files are mixed rather than grouped.
		for(int i = 1; i < fileItems.size() - 1; i++)
		{
			for(int j = i; j < fileItems.size(); j++)
			{
				if(fileItems.get(j).name.compareTo(fileItems.get(i).name) < 0)
				{
					FileItem tmp = fileItems.get(j);
					fileItems.set(j, fileItems.get(i));
					fileItems.set(i, tmp);
				}
			}
		}
	}
	
	private int getGridUnit()
	{
		int width =0, height = 0, gridUnit = 0;
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		// A tenth of the shorter screen side, e.g. 1080x1920 pixels gives 108, passed on to
		// ItemAdapter.
		gridUnit = (height > width) ? width / 10 : height / 10;
		
		
		return gridUnit;
	}
	
	private Context getActivityContext()
	{
		return this;
	}
	
	/**
	 * Takes everything before the last "/" as the parent, e.g. "/storage/emulated/0/Music" gives
	 * "/storage/emulated/0". For a path like "/x" the parent is empty and nothing opens.
	 */
	void goToParentFolder()
	{
		String tmp;
		if(currentPath.endsWith("/"))
			this.currentPath = currentPath.substring(0, currentPath.length() - 2);
		tmp = currentPath.substring(0,currentPath.lastIndexOf("/"));
		if(!tmp.isEmpty() && tmp.length() != 0 && tmp != null)
		{
			openFileDialog(tmp);
		}
	}
	
	void enterFolder(int position)
	{
		// Changes this instance's currentPath before the new activity starts with the extended
		// path.
		currentPath += "/" + fileNames[position];
		openFileDialog(currentPath);
	}
	
	void openFileDialog(String filePath)
	{
		Intent intent = new Intent(getActivityContext(), MyFileDialog.class);
		intent.putExtra("filePath", filePath);
		startActivity(intent);
	}
	
	
	/**
	 * The list is empty only when listFiles returns null, such as for a missing, non-directory or
	 * unreadable path. Otherwise "<--" is added first, so even an empty folder yields one entry.
	 * Entries that are neither directories nor regular files are left out.
	 */
	ArrayList<FileItem> listFileItems(String filename)
	{
		ArrayList<FileItem> items = new ArrayList<FileItem>();
		File dir = new File(filename);
		File[] files = dir.listFiles();
		if(files != null)
		{
			items.add(new FileItem("<--", true));
			for (File file : files) 
			{
				if (file.exists())
				{
					if (file.isDirectory())
					{
						items.add(new FileItem(file.getName(), true));
					}
					else if (file.isFile())
					{
						items.add(new FileItem(file.getName(), false));
					}
				}
			}
			return items;
		}
		
		
		return items;
	}
	
	
	
	void buildFileLists()
	{
		sortFileItems();
		// fileNames and fileIcons run parallel to the sorted fileItems. ListItem rows and click
		// positions both index into them.
		fileNames = new String[fileItems.size()];
		fileIcons = new int[fileItems.size()];
		FileItem tmp;
		for(int i =0; i < fileItems.size(); i++)
		{
			tmp = fileItems.get(i);
			fileNames[i] = tmp.name;
			if(tmp.isDirectory)
				fileIcons[i] = R.drawable.folder;
			else
				fileIcons[i] = R.drawable.document;
		}
	}
	
	void openSoundFile(int position)
	{
		Intent i = new Intent(getActivityContext(), SoundMenu.class);
		i.putExtra("filePath", currentPath + "/" + fileNames[position]);
	    startActivity(i);
	}
	
	/**
	 * Back always opens SoundMenu with no extras rather than returning to the previous folder.
	 */
	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent(MyFileDialog.this, SoundMenu.class);
		startActivity(intent);
	}
	
	/**Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_dialog);
        
        int gridUnit = getGridUnit();
        
        Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			currentPath = bundle.getString("filePath");
		}
		this.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if(currentPath == null)
			currentPath = rootPath;
		
		this.fileItems = this.listFileItems(currentPath);
		// The alert appears only when listing the root fails. A failed listing below root falls
		// through and shows an empty list.
		if(fileItems.isEmpty() && currentPath.equals(rootPath))
		{
			Context mContext = getActivityContext();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	        builder.setTitle("Attention");
	        builder.setMessage(Html.fromHtml("you currently have no files or folders in this root directory!"));
	        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
	        {

	        @Override
	        public void onClick(DialogInterface dialog, int which) 
	        {
	         onBackPressed();
	        }
	     });
	     builder.show();
		}
		else
		{
		
			buildFileLists();
			
			fileEntries = new ListItem[fileNames.length];
			for(int i =0; i < fileNames.length; i++)
			{
				fileEntries[i] = new ListItem(fileNames[i], fileIcons[i]);
			}
			
			listView = findViewById(R.id.listView);
			listView.setAdapter(new ItemAdapter(getActivityContext(), fileEntries, gridUnit, Color.BLACK));
			listView.setClickable(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		        {
	        	
		        	// Position 0 is always "<--" because sortFileItems never moves index 0.
		        	if( position == 0 ) //backward
		        	{
		        		goToParentFolder();
		        	}
		        	else
		        	{
		        		// The type is checked on disk at click time instead of using the stored
		        		// isDirectory flag.
		        		File tmp = new File(currentPath + "/" + fileNames[position]);
		        		if(tmp.isDirectory())
		        			enterFolder(position);
		        		else if(tmp.isFile())
		        			openSoundFile(position);
		        		
		        	}
	        	}
		    	});          	
		}
    }
}
