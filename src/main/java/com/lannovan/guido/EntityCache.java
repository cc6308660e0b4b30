/*
 * Caches entity buffers and the entity name list fetched from the server, shared through one
 * lazily created instance.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.util.TimedOutException;

import java.util.HashMap;
import java.util.Vector;

class EntityCache {

	public HashMap entities;
	public Vector entityNames = null;

	public EntityCache() {
		this.entities = new HashMap();
	}

	/**
	 * A cached buffer is returned as is; otherwise a new buffer naming the entity goes to
	 * GetEntityBuffer and is cached only on a result of zero or more, yet returned either way.
	 */
	public DataBuffer getEntity(String entity) {
		if(this.entities.containsKey(entity))
			return (DataBuffer)this.entities.get(entity);

		DataBuffer data = ClientManager.getDataBufferFactory().create();
		data.setStringValue("entity", entity);
		try {
			int ret = ExecServerFunction.exec("GetEntityBuffer", data);
			// if not in cache, then cache it
			if(ret >= 0)this.entities.put(entity, data);
			}
		catch (TimedOutException timeout) {
			}
		return data;
	}

	public Vector getEntityNames() {

		// The list is created before the call, so a failed or timed-out fetch leaves an empty list
		// that is kept, not retried, until clearCache.
		if(this.entityNames == null) {
			this.entityNames = new Vector();
			DataBuffer data = ClientManager.getDataBufferFactory().create();

			try {
				int ret = ExecServerFunction.exec("GetEntityNames", data);

				if(ret >= 0) {
					int i, num_entities;
					// Names are read from keys entity_0 up to entity_(n-1), with n from
					// num_entities.
					num_entities = data.getValue("num_entities").getIntegerValue();
					for(i=0;i<num_entities;i++) {
						this.entityNames.add(data.getStringValue("entity_"+i));
						}
					}
				}
			catch (TimedOutException timeout) {
				}
			data.dispose();
			}
		return this.entityNames;
	}

	static EntityCache singleton = null;
	public static EntityCache getCache() {
		if(EntityCache.singleton == null)
			EntityCache.singleton = new EntityCache();

		return EntityCache.singleton;
	}

	/**
	* Clears the cache of entities (read on demand from the server)
	*/
	public static void clearCache() {
		// The next getCache call then builds a fresh instance with empty caches.
		EntityCache.singleton = null;
	}
}
