/*
 * Builds 64-bit ids by packing the milliseconds since EPOCH, a 10-bit worker number and a 12-bit
 * per-millisecond counter. nextId is synchronized, so sequence and lastTimestamp change under one
 * lock.
 */
package com.garralin.base.support;

/**
 * 雪花算法 id：41 位毫秒时间戳、10 位机器号、12 位序列
 */
public class SnowflakeIdWorker {
    private static final long EPOCH = 1577836800000L;
    private static final long SEQUENCE_MASK = 4095L;

    private final long workerId;
    private long sequence = 0L;
    private long lastTimestamp = -1L;

    public SnowflakeIdWorker() {
        this(0L);
    }

    public SnowflakeIdWorker(long workerId) {
        this.workerId = workerId & 1023L;
    }

    public synchronized long nextId() {
        long timestamp = System.currentTimeMillis();
        // If the clock goes back, the last timestamp is reused, so ids keep rising instead of
        // repeating.
        if (timestamp < lastTimestamp) {
            timestamp = lastTimestamp;
        }
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            // Once 4095 has been used, the next call in the same millisecond wraps the counter to
            // 0 and spins until the clock passes lastTimestamp.
            if (sequence == 0) {
                while (timestamp <= lastTimestamp) {
                    timestamp = System.currentTimeMillis();
                }
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        // Example: 5 ms after EPOCH, worker 3 and sequence 2 give (5 << 22) | (3 << 12) | 2 =
        // 20971520 + 12288 + 2 = 20983810.
        return ((timestamp - EPOCH) << 22) | (workerId << 12) | sequence;
    }
}
