/*
 * Generates Java source files from FreeMarker templates, one per parameter file. createCodes walks
 * the parameter directory, getMap turns each file into a data model, and writeTemplate renders
 * that model into a UTF-8 file under src, following the module's package path. In getMap, the
 * first line of each parameter file names the module, class, description and template. The
 * template's first four characters pick which parser reads the remaining lines: bean, call or
 * test, with bean as the fallback.
 */
package com.tortanix.freemarker;

import com.tortanix.util.DataManager;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 * 生成代码功能
 * 由参数文件通过模板生成代码文件（Bean，Call，Test）
 */
public class CreateCode {

	public static void writeTemplate(String tempfilepath,String tempfile, String savepath, Map map){
        try {
        	 //创建freemarker配置
            Configuration cfg = new Configuration(); 
            // Templates are read as UTF-8 for the China locale.
            cfg.setEncoding(Locale.CHINA, "UTF-8");
            System.out.println("准备生成代码文件："+savepath);
            //指定模板文件目录
            cfg.setDirectoryForTemplateLoading(new File(tempfilepath)); 
    		//获取模版。  
    		Template template = cfg.getTemplate(tempfile);
  			/* 查看目录是否存在 */
  			File file = new File(savepath.substring(0, savepath.lastIndexOf(DataManager.getFileSeparator())));
  			// The parent directory is savepath cut at its last separator, so savepath must contain
  			// at least one separator.
  			if (!file.exists()) {
  				file.mkdirs();
  			}
  			
            Writer out = new OutputStreamWriter(new FileOutputStream(new File(savepath)), "UTF-8");
            try {
            	template.process(map, out);
            } catch (Exception e) {
            	//生成失败时删除不完整的文件，下次可重新生成
            	out.close();
            	new File(savepath).delete();
            	// Checked failures reach the handlers below, which only print the stack trace, so
            	// the caller goes on to the next file.
            	throw e;
            }
            out.close();
            System.out.println("生成代码文件："+savepath+"完成！");
        } catch (IOException e) {  
            e.printStackTrace();  
        } catch (TemplateException e) {
        	e.printStackTrace();  
		}        
	}

	/*
	 * 第一行参数：module class classdescription template
	 * 其余行按模板类型解析
	 */
	public Map getMap(String paramfile) throws Exception{
		//数据返回
		Map map= new HashMap();
		//建立Base数据
		ArrayList<String> mContext = DataManager.getData(paramfile);
		//分析第一行的参数,只有四个参数时才行
		String[] tmodule = mContext.get(0).split(" ");
		if (tmodule.length==4){
			map.put("module", tmodule[0]);
			map.put("class", tmodule[1]);
			map.put("classdescription", tmodule[2]);
			map.put("template", tmodule[3]);
			// base is the class name minus its first three characters, so ApiUser gives User; a
			// class name shorter than three characters throws here.
			map.put("base", tmodule[1].substring(3));
			System.out.println(map);
			mContext.remove(0);
			// The template name needs at least four characters; bean.ftl matches bean here, and
			// any unknown prefix falls through to getBean.
			if ( tmodule[3].substring(0,4).equals("bean")) {
				map = getBean(mContext,map);
			}else if (tmodule[3].substring(0,4).equals("call")) {
				map = getCall(mContext,map);
			}else if (tmodule[3].substring(0,4).equals("test")) {
				map = getTest(mContext,map);
			}else  {
				map = getBean(mContext,map);
 			}
		}else{
			throw new Exception("文件："+paramfile+"第一行参数格式不正确，请检查！tmodule.length"+tmodule.length);
		}
		return map;
	}

	
	/**
	 * Each remaining line must split on single spaces into exactly testcase, level and
	 * description; a description containing spaces is skipped with a warning.
	 */
	private Map getTest(ArrayList<String> mContext, Map map) throws Exception {
		List properties = new ArrayList();
		for (String msg : mContext) {
			String[] result = msg.split(" ");
			if (result.length==3) {
				Map mapt = new HashMap();
				mapt.put("testcase", result[0]);
				mapt.put("level", result[1]);
				mapt.put("description", result[2]);
				properties.add(mapt);
			}else{
				System.err.println("生成testcase时发现参数错误，略过! "+msg);
			}
		}
		map.put("properties",properties);
		return map;
	}

	private Map getCall(ArrayList<String> mContext, Map map) throws Exception {
		// The call template needs exactly one remaining line with four or five fields, the fifth
		// being baseurl; otherwise the map is returned without call keys.
		if (mContext.size()==1) {
			String[] result = mContext.get(0).split(" ");
			if (result.length == 4){
				//参数格式：parents opurl mode format [baseurl]
				map.put("parents", result[0]);
				map.put("opurl", result[1]);
				map.put("mode", result[2]);
				map.put("format", result[3]);
			}else if (result.length==5) {
				map.put("parents", result[0]);
				map.put("opurl", result[1]);
				map.put("mode", result[2]);
				map.put("format", result[3]);
				map.put("baseurl", result[4]);
			}else{
				System.err.println("自动生成call所需参数格式不正确！");
			}
		}else{
			System.err.println("自动生成call所需参数格式不正确！");
		}
		return map;
	}


	/* 
	 * 生成bean所需的属性列表
	 */
	private Map getBean(ArrayList<String> mContext, Map map) throws Exception {
		// Each property line must have exactly name, notes1 and type; any other field count is
		// reported and skipped, so properties may be empty.
		List properties = new ArrayList();
		for (String msg : mContext) {
			String[] result = msg.split(" ");
			if (result.length == 3){
				Map mapt = new HashMap();
				mapt.put("name", result[0]);
				mapt.put("notes1", result[1]);
				mapt.put("type", result[2]);
				properties.add(mapt);
			}else {
				System.err.println("生成bean时发现参数错误，略过！"+msg);
			}
		}
		map.put("properties",properties);
		return map;
	}
	
	
	
	/******************************************
	 * 1、读取配置文件，获取模板参数
	 * 2、循环生成所有文件
	 */
	public void createCodes(String path,String codebasepath) throws Exception{
		String ftemp ="";
		String fpath = "";
		//循环生成所有目录下文件操作
		if (path==null || path.length()<1){
			 path = System.getProperty("user.dir");
			 // With no path given, parameter files are read from user.dir/parameter/.
			 path +=DataManager.getFileSeparator()+"parameter"+DataManager.getFileSeparator();
		}
		ArrayList<String> mlist =  DataManager.getFilelist(path);
		for (String  mstring: mlist) {
			System.out.println("读取配置路径:"+mstring);
			Map map = getMap(mstring);
			// 输出代码的根目录
			if (codebasepath==null || codebasepath.length()<=0){
				fpath = System.getProperty("user.dir");
				fpath = fpath+DataManager.getFileSeparator()+"src"+DataManager.getFileSeparator();
			}else {
				fpath = codebasepath+DataManager.getFileSeparator()+"src"+DataManager.getFileSeparator();
			}
			//template file
			ftemp = map.get("template").toString();
			//路径
			String[] pkpath = map.get("module").toString().split("\\.");
		
			// fpath is rebuilt from its root on each pass, so package segments don't pile up
			// across files; module com.a.b with class ApiUser gives
			// <root>/src/com/a/b/ApiUser.java.
			for (String pkg : pkpath) {
				fpath = fpath + pkg + DataManager.getFileSeparator();
			}
			fpath = fpath+map.get("class").toString()+".java";
			
			//文件已存在时不覆盖
			File newfile = new File(fpath);
			// Existing files are never overwritten, and templates always load from
			// user.dir/template.
			if (!newfile.exists()){
				writeTemplate(System.getProperty("user.dir")+DataManager.getFileSeparator()+"template", ftemp,fpath,map);
			}
		}
	}
	
	
	//程序入口
	public static void main(String[] args) throws Exception {
		CreateCode t = new CreateCode();
		// Unless both arguments are given, both default: the parameter directory and the output
		// root come from user.dir.
		if (args.length >= 2) {
			t.createCodes(args[0],args[1]);
		}else {
		    t.createCodes(null,null);
		}
		
	}
}
