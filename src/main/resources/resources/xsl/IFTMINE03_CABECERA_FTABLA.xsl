<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- IFTMINE03_CABECERA_FTABLA: Una linea por mensaje: numero de documento y campos, al final la fecha de la conversion -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="ISO-8859-1"/>
<xsl:param name="nullCharacter"/><xsl:param name="separadorColum"/><xsl:param name="saltoLinea"/><xsl:param name="fechaActual"/>
<xsl:template match="/">
<xsl:for-each select="IFTMINE03">
<xsl:value-of select="normalize-space(/*/*[1]/trsd_beginning.of.message/tred_document.message.number)"/>
<xsl:call-template name="c"><xsl:with-param name="v" select="IFTMINE03.HEADER/anxs_interchange.header/anxe_sender.identification"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select="IFTMINE03.HEADER/anxs_interchange.header/anxe_recipient.identification"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select="IFTMINE03.HEADER/trsd_beginning.of.message/tred_document.message.name.coded"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select="IFTMINE03.HEADER/trsd_beginning.of.message/tred_message.function.coded"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select="IFTMINE03.HEADER/trcd_date.time.period/tred_date.time.period"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trcd_reference[tred_reference.qualifier='AAS']/tred_reference.number"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trcd_reference[tred_reference.qualifier='BN']/tred_reference.number"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trcd_reference[tred_reference.qualifier='ACA']/tred_reference.number"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trcd_reference[tred_reference.qualifier='AAJ']/tred_reference.number"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trcd_reference[tred_reference.qualifier='VON']/tred_reference.number"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trcd_date.time.period[tred_date.time.period.qualifier='235']/tred_date.time.period"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trsd_details.of.transport/tred_conveyance.reference.number"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trsd_details.of.transport/trcd_carrier/tred_carrier.identification"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trsd_details.of.transport/trcd_transport.identification/tred_id.of.the.means.of.transport"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trsd_details.of.transport/trcd_transport.identification/tred_id.of.means.of.transport.identification"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trcd_date.time.period[tred_date.time.period.qualifier='133']/tred_date.time.period"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trcd_date.time.period[tred_date.time.period.qualifier='200']/tred_date.time.period"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trsd_name.and.address[tred_party.qualifier='CN']/tred_party.id.identification"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trsd_name.and.address[tred_party.qualifier='GA']/tred_party.id.identification"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trsd_name.and.address[tred_party.qualifier='TR']/tred_party.id.identification"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trsd_name.and.address[tred_party.qualifier='SF']/tred_party.id.identification"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select=".//trsd_name.and.address[tred_party.qualifier='CR']/tred_party.id.identification"/></xsl:call-template>
<xsl:value-of select="concat($separadorColum, $fechaActual)"/>
<xsl:value-of select="$saltoLinea"/>
</xsl:for-each>
</xsl:template>
<xsl:template name="c"><xsl:param name="v"/><xsl:value-of select="concat($separadorColum, normalize-space($v))"/>
<xsl:if test="normalize-space($v)=''"><xsl:value-of select="$nullCharacter"/></xsl:if></xsl:template>
</xsl:stylesheet>
