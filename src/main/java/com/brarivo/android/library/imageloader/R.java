package com.brarivo.android.library.imageloader;

/**
 * 自动生成的资源ID文件 
 *
 */
public final class R 
{

	public static final class layout 
	{
		public static final int anl_common_picture_item = 0x7f0c0048;
		public static final int anl_common_picture_viewer = 0x7f0c0049;	
		private layout(){};
	}
	
	public static final class id 
	{
		public static final int image = 0x7f09012d;
		public static final int indicator = 0x7f09014f;
		public static final int loading = 0x7f090185;
		public static final int pager = 0x7f0901cf;
		private id() 
		{
		}
	
	}
	
	public static final class string 
	{
		public static final int anl_viewpager_indicator = 0x7f11001c;
		public static final int app_name = 0x7f11001d;
		private string() 
		{
		}
	
	}
	
	
	private R() 
	{
	}

}
