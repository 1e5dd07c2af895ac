/*
 * Holds the airports the flight screen can use and builds the intent that opens it. A built-in
 * code-to-name table is parsed lazily into a map. That map seeds configuredAirports, and it
 * supplies preferred names when setAirportCodes swaps in AirportDTO entries. intent reads whatever
 * list is current, so fetched airports only take effect once setAirportCodes has run before it.
 */
package com.zalletra.news

import android.content.Context
import android.content.Intent
import com.renleren.common.utils.CodeUtils
import com.zalletra.api.AirportDTO
import com.zalletra.news.Objects.AirportObject

object FlightsIntegration {

    /**
     * Each line is split at its first colon only, so "FNC:Madeira" becomes key "FNC" with
     * AirportObject("Madeira", "FNC"). A line without a colon would make the destructuring throw.
     * If a code repeats, toMap keeps the later entry.
     */
    private val airportMap: Map<String, AirportObject> by lazy {
        val airportList = "AGP:Malaga\nALC:Alicante\nAMS:Amsterdam Schiphol\nANU:VC Bird\nATL:Hartsfield-Jackson Atlanta\nAUH:Abu Dhabi\nBCN:Barcelona\nBEG:Belgrade Nikola Tesla\nBGI:Grantley Adams\nBJX:Del Bajio\nBKK:Bangkok\nBOD:Bordeaux\nBOG:Eldorado\nBRU:Brussels National\nBSB:Presidente Juscelino Kubitschek\nBUD:Budapest Ferihegy\nBUR:Bob Hope\nCBB:Jorge Wilsterman\nCDG:Paris - Roissy Charles de Gaulle\nCGH:Congonhas\nCGN:Koln - Bonn\nCLT:Charlotte/Douglas\nCNF:Tancredo Neves\nCPT:Cape Town\nCUN:Cancun\nCWB:Afonso Pena\nDFW:Dallas-Fort Worth\nDSS:Blaise Diagne\nDUB:Dublin\nDUR:Durban\nDWC:Al Maktoum\nDXB:Dubai\nEWR:Newark Liberty\nFAO:Faro\nFCO:Fiumicino\nFNC:Madeira\nFRA:Frankfurt am Main\nGIG:Galeao - Antonio Carlos Jobim\nGND:Point Salines\nGRU:Guarulhos\nGVA:Geneva - Cointrin\nHAM:Hamburg-Fuhlsbuttel\nHAV:Jose Marti\nIAH:George Bush\nIGU:Foz do Iguacu\nJFK:John F. Kennedy\nJNB:Johannesburg\nLAD:Luanda\nLAX:Los Angeles\nLGW:London Gatwick\nLHR:London Heathrow\nLIM:Jorge Chavez\nLIS:Lisbon\nLPB:El Alto\nLTN:London Luton\nLYS:Lyon Saint Exupery\nMAD:Madrid Barajas\nMCT:Seeb\nMED:Prince Mohammad Bin Abdulaziz\nMEX:Mexico City\nMIA:Miami\nMLH:EuroAirport Basel-Mulhouse\nMPM:Maputo\nMRS:Marseille - Provence\nMUC:Munchen\nMXL:General Rodolfo S\nMXP:Malpensa\nNDJ:N'Djamena\nNVT:Ministro Victor Konder\nOPO:Francisco Sa Carneiro\nORK:Cork\nORY:Paris - Orly\nOTP:Bucharest\nPDL:Joao Paulo II\nPNH:Pochentong\nPOA:Porto Alegre\nPRG:Prague Ruzyne\nPTY:Tocumen\nPUJ:Punta Cana\nPXO:Porto Santo\nQRO:Ing. Fernando Espinoza Gutierrez\nRAI:Nelson Mandela International\nREC:Guararapes\nREP:Siem Reap\nREU:Reus\nSAN:San Diego\nSCL:Arturo Merino Benitez\nSDQ:Las Americas-JFPG\nSDU:Santos Dumont Regional\nSEZ:Seychelles\nSHJ:Sharjah\nSID:Amilcar Cabral\nSIN:Singapore Changi\nSJD:Los Cabos\nSJU:Luis Munoz Marin\nSNN:Shannon\nSSA:Deputado Luis Eduardo Magalh\u00e3es\nSXF:Berlin Schonefeld\nSXM:Princess Juliana\nSYD:Sydney\nTET:Chingozi\nTIJ:General Abelardo L. Rodriguez\nTMS:Sao Tome\nTXL:Berlin Tegel\nVAR:Varna\nVCE:Marco Polo Venice\nVCP:Viracopos\nVIE:Wien - Schwechat\nVVI:Viru Viru\nWDH:Hosea Kutako\nYTZ:Toronto - City Centre\nYYZ:Toronto - Pearson\nZRH:Zurich"
        return@lazy airportList.split("\n").asSequence().map { line ->
            val (k, v) = line.split(":", limit = 2)
            k to AirportObject(v, k)
        }.toMap()
    }

    /**
     * Because this initializer reads airportMap, the table is parsed as soon as the object is
     * first used.
     */
    var configuredAirports: List<AirportObject> = getStaticAirports()

    private fun getStaticAirports(): List<AirportObject> {
        return airportMap.values.toList()
    }

    fun setAirportCodes(newAirportList: List<AirportDTO>?) {

        // A null or empty input falls back to the static list. Entries lacking an IATA code or a
        // name are dropped. A known code keeps the built-in name, so DTO ("LIS", "Lisboa Airport")
        // becomes "Lisbon". If every entry is dropped, the result is an empty list rather than
        // null, so no fallback happens.
        val list: List<AirportObject>? = newAirportList?.takeIf { it.isNotEmpty() }?.mapNotNull {
            val iata = it.iata
            val v = it.name
            if (iata == null || v == null) return@mapNotNull null
            AirportObject(airportMap[iata]?.name ?: v, iata)
        }
        configuredAirports = list ?: getStaticAirports()
    }

    /**
     * @param code: 3-letter airport code, like "FNC" or "LIS"
     * @return string with the name of the airport or null if the code isn't recognized
     */
    private fun getBetterAirportName(code: String): String? {
        return airportMap[code]?.name
    }

    /**
     * Callers must handle null, which is returned after a toast whenever the current list is
     * empty, including after setAirportCodes filtered out every entry.
     */
    fun intent(context: Context): Intent? = when {
        configuredAirports.isEmpty() -> {
            CodeUtils.toast("No airports configured.")
            null
        }
        else -> Intent(context, FlightActivity::class.java)
    }

}
