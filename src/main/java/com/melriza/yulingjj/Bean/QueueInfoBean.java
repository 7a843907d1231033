package com.melriza.yulingjj.Bean;

import java.io.Serializable;

/**
 * Queue ticket info handed to the ticket-complete screen.
 */
public class QueueInfoBean implements Serializable {
}
