package com.renmetra.dispensary.common;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts a SOAP envelope to the web service and hands back the reply as text.
 */
public class CallwebService {

	/**
	 * Sends the envelope by HTTP POST with the given SOAPAction header.
	 *
	 * @return the body of the reply, or "" when the reply has none
	 */
	public String CallWebService(String url, String soapAction, String envelope) throws IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String responseString = "";
		try {
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("SOAPAction", soapAction);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
			httppost.setEntity(new StringEntity(envelope, "UTF-8"));

			HttpResponse response = httpClient.execute(httppost);
			HttpEntity r_entity = response.getEntity();
			if (r_entity != null) {
				responseString = EntityUtils.toString(r_entity, "UTF-8");
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return responseString;
	}
}
