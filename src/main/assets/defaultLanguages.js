[
{
"code": "en",
"iso": "eng",
"names": {
"en": "English"
}
},
{
"code": "pl",
"iso": "pol",
"names": {
"en": "Polish"
}
},
{
"code": "de",
"iso": "deu",
"names": {
"en": "German"
}
},
{
"code": "fr",
"iso": "fra",
"names": {
"en": "French"
}
},
{
"code": "es",
"iso": "spa",
"names": {
"en": "Spanish"
}
},
{
"code": "it",
"iso": "ita",
"names": {
"en": "Italian"
}
},
{
"code": "pt",
"iso": "por",
"names": {
"en": "Portuguese"
}
},
{
"code": "ru",
"iso": "rus",
"names": {
"en": "Russian"
}
},
{
"code": "uk",
"iso": "ukr",
"names": {
"en": "Ukrainian"
}
},
{
"code": "cs",
"iso": "ces",
"names": {
"en": "Czech"
}
},
{
"code": "nl",
"iso": "nld",
"names": {
"en": "Dutch"
}
},
{
"code": "sv",
"iso": "swe",
"names": {
"en": "Swedish"
}
},
{
"code": "tr",
"iso": "tur",
"names": {
"en": "Turkish"
}
},
{
"code": "zh",
"iso": "zho",
"names": {
"en": "Chinese"
}
},
{
"code": "ja",
"iso": "jpn",
"names": {
"en": "Japanese"
}
},
{
"code": "ar",
"iso": "ara",
"names": {
"en": "Arabic"
}
}
]
