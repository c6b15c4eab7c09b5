/*
 * Stand-in for com.hs.networkkit.IProtocol of the outside "networkkit" library: the HTTP requests
 * of a task.
 */
package com.hs.networkkit;

import java.io.File;
import java.util.Map;

public interface IProtocol {

	/**
	 * POSTs the form field json (params is json=&lt;value&gt;, the value not yet encoded) to url and
	 * returns the body text; throws when there is no answer. The app passes true as the third
	 * argument at every call.
	 */
	String getData(String params, String url, boolean b) throws Exception;

	/**
	 * POSTs a multipart form with the text parts of params and the file parts of files, and returns
	 * the body text.
	 */
	String filepost(String url, Map<String, String> params, Map<String, File> files)
			throws Exception;
}
