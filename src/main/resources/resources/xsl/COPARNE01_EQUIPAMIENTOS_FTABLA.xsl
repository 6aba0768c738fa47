<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- COPARNE01_EQUIPAMIENTOS_FTABLA: Una linea por equipamiento: numero de documento y campos -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="ISO-8859-1"/>
<xsl:param name="nullCharacter"/><xsl:param name="separadorColum"/><xsl:param name="saltoLinea"/><xsl:param name="fechaActual"/>
<xsl:template match="/">
<xsl:for-each select="COPARNE01/*[trsd_equipment.details]">
<xsl:value-of select="normalize-space(/*/*[1]/trsd_beginning.of.message/tred_document.message.number)"/>
<xsl:call-template name="c"><xsl:with-param name="v" select="trsd_equipment.details/tred_equipment.qualifier"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select="trsd_equipment.details/tred_equipment.identification.number"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select="trsd_equipment.details/tred_equipment.size.and.type.identification"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select="trcd_reference/tred_reference.number"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select="trsd_seal.number/tred_seal.number"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select="trcd_range/tred_range.minimum"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select="trcd_range/tred_range.maximum"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select="trcd_range/tred_measure.unit.qualifier"/></xsl:call-template>
<xsl:value-of select="$saltoLinea"/>
</xsl:for-each>
</xsl:template>
<xsl:template name="c"><xsl:param name="v"/><xsl:value-of select="concat($separadorColum, normalize-space($v))"/>
<xsl:if test="normalize-space($v)=''"><xsl:value-of select="$nullCharacter"/></xsl:if></xsl:template>
</xsl:stylesheet>
