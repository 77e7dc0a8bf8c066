/*
 * Wraps a Jedis sentinel pool built once at startup from a comma-separated list of sentinel
 * addresses. Each public operation borrows a connection through getJedis, which also switches to
 * the requested database index, then runs its commands and closes the connection in a finally
 * block. Failures are logged and turned into null, false or a silent no-op rather than thrown, so
 * callers must treat those values as possible errors as well as empty results.
 */
package com.zw.component;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisSentinelPool;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;

/**
 * Redis帮助 说明：提供SET取Key的帮助类
 */
@Component
public class RedisHelper {
	private static final Logger log = LogManager.getLogger(RedisHelper.class);

	@Value("${redis.sentinels}")
	private String sentinels;
	@Value("${redis.password}")
	private String password;
	/**
	 * The field initializers are replaced by the injected property values once Spring builds the
	 * bean.
	 */
	@Value("${redis.max_active}")
	private int MAX_ACTIVE = 200;
	@Value("${redis.max_idle}")
	private int MAX_IDLE = 50;
	@Value("${redis.max_wait}")
	private int MAX_WAIT = 10000;
	@Value("${redis.timeout}")
	private int TIMEOUT = 100000;
	@Value("${redis.test_on_borrow}")
	private boolean TEST_ON_BORROW = true;

	
	@Autowired
	private JdbcTemplate mysqlJdbcTemplate;
	/**
	 * Stays null when init fails or finds no sentinels; getJedis then hands out null.
	 */
	private JedisSentinelPool jedisPool = null;

	@PostConstruct
	private void init() {

		String[] sentinelArry = sentinels.split(",");
		// The HashSet drops duplicate sentinel addresses.
		Set<String> sentinelSet = new HashSet<String>(Arrays.asList(sentinelArry));
		try {
			JedisPoolConfig config = new JedisPoolConfig();
			config.setMaxTotal(MAX_ACTIVE);
			config.setMaxIdle(MAX_IDLE);
			config.setMaxWaitMillis(MAX_WAIT);
			config.setTestOnBorrow(TEST_ON_BORROW);
			if (!sentinelSet.isEmpty()) {
				// The pool follows the master registered as "mymaster" on the sentinels and
				// authenticates with the configured password.
				jedisPool = new JedisSentinelPool("mymaster", sentinelSet, config, password);
			}
		} catch (Exception e) {
			// The error is only logged, so the bean still starts with a null pool.
			log.error("First create JedisPool error : " + e);
		}
	}

	/**
	 * 获取Jedis并选择库
	 *
	 * @return Jedis
	 */
	public synchronized Jedis getJedis(int dbIndex) {
		// The method is synchronized, so borrowing and select are serialized across threads on
		// this instance. If select fails, the borrowed connection is closed and null is returned,
		// so every caller must check for null.
		Jedis jedis = null;
		try {
			if (jedisPool != null) {
				jedis = jedisPool.getResource();
				jedis.select(dbIndex);
			}
		} catch (Exception e) {
			log.error("Get jedis error : " + e);
			returnResource(jedis);
			jedis = null;
		}
		return jedis;
	}

	public void returnResource(Jedis jedis) {
		if (jedis != null) {
			// Closing a pooled Jedis hands it back to the pool instead of dropping the socket.
			jedis.close();
		}
	}

	/**
	 * Returns true only when a connection was obtained and the key exists; no connection and any
	 * error both give false.
	 */
	public boolean isContainsKey(String key, int dbIndex) {
		Jedis jedis = null;
		try {
			jedis = this.getJedis(dbIndex);
			if (jedis != null) {
				if (jedis.exists(key)) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			log.error("Set key error : " + e);
			return false;
		} finally {
			this.returnResource(jedis);
		}
		return false;
	}

	public void setString(String key, String value, int dbIndex) {
		Jedis jedis = null;
		try {
			jedis = this.getJedis(dbIndex);
			// Null or empty values are stored as the empty string.
			value = StringUtils.isNotEmpty(value) ? value : "";
			// With no connection this call throws, the catch logs it, and nothing is written.
			jedis.set(key, value);
		} catch (Exception e) {
			log.error("Set key error : " + e);
		} finally {
			this.returnResource(jedis);
		}
	}

	public String get(String key, int dbIndex) {
		Jedis jedis = null;
		String result = null;
		try {
			jedis = this.getJedis(dbIndex);
			if (jedis != null) {
				// Costs two round trips. A missing key returns null early, and the finally block
				// still closes the connection.
				if (jedis.exists(key)) {
					result = jedis.get(key);
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			log.error("Set key error : " + e);
		} finally {
			this.returnResource(jedis);
		}
		return result;
	}

	public void setAppendString(String key, String value, int dbIndex) {
		Jedis jedis = null;
		try {
			jedis = this.getJedis(dbIndex);
			value = StringUtils.isNotEmpty(value) ? value : "";
			// Redis APPEND creates the key when it is absent.
			jedis.append(key, value);
		} catch (Exception e) {
			log.error("Set key error : " + e);
		} finally {
			this.returnResource(jedis);
		}
	}

	/**
	 * 删除key
	 *
	 * @param key
	 * @param dbIndex
	 * @return
	 */
	public Long del(String key, int dbIndex) {
		Jedis jedis = null;
		Long result = null;
		try {
			jedis = this.getJedis(dbIndex);
			if (jedis != null) {
				// Returns the DEL count (1 here), or null when the key is absent or no connection
				// was obtained.
				if (jedis.exists(key)) {
					result = jedis.del(key);
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			log.error("delete key encount an error", e);
		} finally {
			this.returnResource(jedis);
		}
		return result;
	}

	public void deleteKey(String[] keys, int dbIndex) {
		Jedis jedis = null;
		Long result = null;
		try {
			jedis = this.getJedis(dbIndex);
			// All keys go in one DEL command, and the count it returns is not passed back to the
			// caller.
			result = jedis.del(keys);
		} catch (Exception e) {
			log.error("delete key encount an error", e);
		} finally {
			this.returnResource(jedis);
		}
	}



	public Long setExpire(String key, int seconds, int dbIndex) throws Exception {
		Jedis jedis = null;
		Long time = null;
		try {
			jedis = this.getJedis(dbIndex);
			// Redis EXPIRE replies 1 when a timeout was set and 0 when the key does not exist; a
			// failure leaves this null.
			time = jedis.expire(key, seconds);
		} catch (Exception e) {
			log.error("Set key error : " + e);
		} finally {
			this.returnResource(jedis);
		}
		return time;
	}

	public Set<String> scanKeys(String pattern, Integer count, int dbIndex) {
		Jedis jedis = null;
		try {
			jedis = getJedis(dbIndex);
			// The TreeSet sorts the keys and removes duplicates, which SCAN may return across
			// batches.
			Set<String> keys = new TreeSet<>();
			ScanParams sc = new ScanParams();
			sc.match(pattern);
			if (count == null) {
				// COUNT is only a per-call hint to the server; it defaults to 10 here.
				sc.count(10);
			} else {
				sc.count(count);
			}
			scanKeys(jedis, sc, keys);
			return keys;
		} catch (Exception e) {
			log.error("scan keys error: ", e);
			// Null signals a failure, while an empty set means nothing matched.
			return null;
		} finally {
			this.returnResource(jedis);
		}
	}

	private void scanKeys(Jedis jedis, ScanParams sc, Set<String> keys) {
		boolean cycleIsFinished = false;
		// SCAN starts at cursor "0" and the full pass is over when the server returns "0" again;
		// every batch in between is added.
		String cursor = "0";
		while (!cycleIsFinished) {
			ScanResult<String> scanRes = jedis.scan(cursor, sc);
			cursor = scanRes.getStringCursor();
			keys.addAll(scanRes.getResult());
			if (Objects.equals(cursor, "0")) {
				cycleIsFinished = true;
			}
		}
	}

	public List<String> getList(Collection<String> key, int dbIndex) {
		Jedis jedis = null;
		List<String> result = null;
		try {
			jedis = this.getJedis(dbIndex);
			if (jedis != null) {
				if (key != null && key.size() > 0) {
					String[] keys = new String[key.size()];
					// MGET returns values in key order, with null for each missing key; a null or
					// empty collection leaves the result null.
					result = jedis.mget(key.toArray(keys));
				}
			}
		} catch (Exception e) {
			log.error("getList error: " + e);
		} finally {
			this.returnResource(jedis);
		}
		return result;
	}
}
