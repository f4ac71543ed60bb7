/*
 * Browses multicast DNS for till-link screens and keeps a live map of kiosk id to private host and
 * port. The JmDNS callbacks request resolution on add, store or drop the entry on resolve, and
 * drop it on removal. All of this runs on JmDNS's threads, while found hands readers a snapshot
 * copy.
 */
package com.tornenex.pos.data

import android.content.Context
import java.net.Inet4Address
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import javax.jmdns.JmDNS
import javax.jmdns.ServiceEvent
import javax.jmdns.ServiceListener
import kotlin.concurrent.thread

/**
 * Finds the screens of the till network by DNS-SD (multicast DNS): each screen
 * advertises [TYPE] with its `kiosk_id` in the TXT record (the service name when
 * absent). Only private IPv4 addresses are kept; see [LocalLink.isPrivate].
 */
class LocalLinkDiscovery(@Suppress("unused") private val context: Context) {

    /**
     * A concurrent map, because the JmDNS callback threads write while other threads read through
     * found.
     */
    private val seen = ConcurrentHashMap<String, Pair<String, Int>>()

    /** The screens found so far: kiosk id to (host, port). */
    val found: Map<String, Pair<String, Int>> get() = HashMap(seen)

    private val listener = object : ServiceListener {
        override fun serviceAdded(event: ServiceEvent) {
            // Adding only asks for resolution with a 1000 ms timeout; the address arrives later in
            // serviceResolved.
            event.dns.requestServiceInfo(event.type, event.name, 1000)
        }

        override fun serviceRemoved(event: ServiceEvent) {
            seen.remove(idOf(event))
        }

        override fun serviceResolved(event: ServiceEvent) {
            val info = event.info ?: return
            // The first IPv4 address that passes LocalLink.isPrivate is used; IPv6 and public
            // addresses are skipped.
            val host = info.inetAddresses
                .filterIsInstance<Inet4Address>()
                .map { it.hostAddress }
                .firstOrNull(LocalLink::isPrivate)
            // A screen with no private address or no port is not spoken to.
            if (host == null || info.port <= 0) {
                seen.remove(idOf(event))
                return
            }
            // A later resolution of the same id overwrites the earlier host and port.
            seen[idOf(event)] = host to info.port
        }
    }

    /**
     * Starts browsing in the background; a machine without multicast finds nothing. The system property
     * [BIND] names the address to browse on (tests and runs here set 127.0.0.1); unset, the machine's LAN.
     */
    fun start() {
        // The daemon thread does not keep the process alive, and runCatching swallows setup
        // failures so found simply stays empty.
        thread(name = "till-link-discovery", isDaemon = true) {
            runCatching {
                val bind = System.getProperty(BIND)
                (if (bind == null) JmDNS.create() else JmDNS.create(InetAddress.getByName(bind))).addServiceListener(TYPE, listener)
            }
        }
    }

    /**
     * Keys are the TXT kiosk_id when it is non-blank, else the service name; add, resolve and
     * remove all share this rule.
     */
    private fun idOf(event: ServiceEvent): String =
        event.info?.getPropertyString("kiosk_id")?.takeIf(String::isNotBlank) ?: event.name

    companion object {
        /** The service type the screens advertise. */
        const val TYPE = "_aloke-link._tcp.local."

        /** The system property naming the address discovery binds. */
        const val BIND = "aloke.discovery.bind"
    }
}
