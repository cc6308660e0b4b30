/*
 * Command-line tool that rewrites a menu script so that the menu's items are stored in a variable
 * and the menu is built with -delayed_script. The line containing "GuidoMenu " becomes "set
 * <name>_items {". The first indented -label line is held back, and every other line is copied. A
 * new GuidoMenu block with that label and a reference to the variable is appended at the end.
 */
package com.lannovan.gui;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

public class ConvertMenuScript {
	
	public static void showUsage(){
		System.out.println("ConvertMenuScript <infile> <outfile>");
	}
	
	/**
	 * Needs an input path and an output path. Exits with 0 after the usage message or on success,
	 * and with 1 on any error.
	 */
	public static void main(String[] args){
	        BufferedReader in = null;
	        PrintWriter out = null;
	        String infile = null;
	        String outfile = null;
        	
	        if (args.length < 2){
	            showUsage();
	            System.exit(0);
	        }
	        
	        infile = args[0];
	        outfile = args[1];
        	 
	        try { 
	            in = new BufferedReader(new FileReader(infile));
	            out = new PrintWriter(new FileWriter(outfile, false), true);
	            toDelayedFormat(in, out);
	            in.close();
	            out.close();
	        } catch (Exception e) {
	            System.out.println("Error converting script " + infile);
	            System.out.println("Exception: " + e);
	            System.exit(1);
	        }
	        
	        System.exit(0);
	    }

	private static void showArgs(String[] args){
	    System.out.println("num. args: " + args.length);
	    for (int i = 0 ; i < args.length; i++){
	        System.out.println("arg " + i + ": " + args[i]);
	    }
	}

	private static void toDelayedFormat(BufferedReader in, 
					    PrintWriter out) 
	    throws IOException 
	{
	    String menuName = null;
	    String menuLabel = null;
	    String menuCommandBodyVar = null;
		boolean foundMenuLabel = false;
	    while(in.ready()){
	        String line = in.readLine();
		    // For "GuidoMenu file {" the first token other than GuidoMenu is "file", which gives
		    // "set file_items {"; the original line itself is not copied.
		    if (line.indexOf("GuidoMenu ") >= 0){
			    StringTokenizer tokens = new StringTokenizer(line.trim()," ");
			    while(tokens.hasMoreTokens()){
			        String token = tokens.nextToken();
			        if (!token.equals("GuidoMenu")){
			            menuName = token;
			            menuCommandBodyVar = menuName + "_items";
			            out.println("set " + menuCommandBodyVar + " {");
			            break;
			        }
			    }
			}else if (!foundMenuLabel && line.indexOf("-label") > 0){
			    menuLabel = line.trim();
			    foundMenuLabel = true;
			}else{
			    out.println(line);
			}
	    }
	    // If no GuidoMenu line was seen, menuName stays null and is printed as "null".
	    out.println();
	    out.println("GuidoMenu " + menuName + " {");
	    out.println("   " + menuLabel);
	    out.println("   -delayed_script $" + menuCommandBodyVar);
	    out.println("}");
	}

	}
