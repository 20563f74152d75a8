package bririnex

import java.util.concurrent.TimeUnit
import r7.v_2
import s7.c_2

/**
 * One client shared by every printer request, with timeouts of 20, 30 and 30 seconds.
 */
object HttpClientHolder {

    val client: v_2 = v_2(v_2.b_2().apply {
        s = c_2.d(20L, TimeUnit.SECONDS)
        t = c_2.d(30L, TimeUnit.SECONDS)
        u = c_2.d(30L, TimeUnit.SECONDS)
    })
}
