package com.melvaza.cssdk.sci.search;

import java.util.Properties;

@Deprecated
class Factory
{
   /**
    * created LSCS client
    */
   private static LSCSClient client = null;
   
   /**
    * last refresh time
    */
   private static long lastRefreshTime = -1;
   
   /**
    * Returns the cached LSCS client, creating a new one when none exists
    * or the cached one is older than three minutes.
    * 
    * @param properties the config properties
    * @return LSCSClient object 
    */
   public LSCSClient getClient(Properties properties)
   {
	   // client and lastRefreshTime are static, so all Factory instances share one client. After
	   // 180000 ms (three minutes) a new LSCSClientImpl replaces it.
	   synchronized (Factory.class)
	   {
	   if (client == null ||
	         ((System.currentTimeMillis() - lastRefreshTime)) > 180000L)
	   {
		   client = new LSCSClientImpl(properties);
		   lastRefreshTime = System.currentTimeMillis();
	   }
	   
	   return client;
	   }
   }
}
